/*
 * Builds Retrofit REST clients for the main API endpoint with the same setup as the messaging
 * generator except for the base URL. Each call creates a new OkHttp client and adapter. Each
 * request asks for gzip and carries the stored user token, plus the event id when one is present.
 */
package com.brilatec.moneytalks.io;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.util.UserSession;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ServiceGenerator {

    static String BASE_URL = System.getProperty("brilatec.api.url", "https://app.example/api/v1");
    /**
     * Public so other code can build absolute links against the site root; like BASE_URL, it is
     * fixed when the class loads.
     */
    public static final String DOMAIN_URL = System.getProperty("brilatec.domain.url", "https://app.example");

    public static <S> S createService(Class<S> serviceClass, final Context context) {


        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL).setClient(new OkClient(new OkHttpClient()));


        // BASIC keeps the user token header out of the log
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
                // When no event id is stored, the header is left off rather than sent with an
                // empty value.
                if (UserSession.restoreEventID(context) != null) {
                    request.addHeader("X-Brilatec-WLEventId", UserSession.restoreEventID(context));
                }
            }
        });


        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }
}
