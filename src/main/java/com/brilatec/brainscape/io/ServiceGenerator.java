/*
 * Builds a Retrofit RestAdapter over OkHttp against the main API base URL and returns an
 * implementation of the given service interface. Each request carries a gzip Accept-Encoding
 * header and the stored user token as X-User. When an event ID is stored, it also carries
 * X-Brilatec-WLEventId, and AbstractService decompresses gzip replies itself.
 */
package com.brilatec.brainscape.io;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.util.UserSession;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ServiceGenerator {

    /**
     * Read once from "brilatec.api.url" at class load, else the default. It is package-visible and
     * not final, so it can be changed before createService runs.
     */
    static String BASE_URL = System.getProperty("brilatec.api.url", "https://app.example/api/v1");
    /**
     * Read the same way from "brilatec.domain.url", but final.
     */
    public static final String DOMAIN_URL = System.getProperty("brilatec.domain.url", "https://app.example");

    public static <S> S createService(Class<S> serviceClass, final Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setClient(new OkClient(new OkHttpClient()));

        // Basic level keeps the user token header and bodies out of the log
        builder.setLogLevel(RestAdapter.LogLevel.BASIC).setLog(new RestAdapter.Log() {
            @Override
            public void log(String msg) {
                Log.i("retrofit request", msg);
            }
        });

        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept-Encoding", "gzip");
                request.addHeader("X-User", UserSession.restoreUserToken(context));
                if (UserSession.restoreEventID(context) != null)
                    request.addHeader("X-Brilatec-WLEventId", UserSession.restoreEventID(context));
            }
        });

        RestAdapter adapter = builder.build();

        return adapter.create(serviceClass);
    }

}
