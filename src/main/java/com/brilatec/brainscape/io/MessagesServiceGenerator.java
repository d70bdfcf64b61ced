/*
 * Builds a Retrofit RestAdapter over OkHttp against the messaging endpoint and returns an
 * implementation of the given interface. Apart from the endpoint, the headers and logging match
 * ServiceGenerator.
 */
package com.brilatec.brainscape.io;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.util.UserSession;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class MessagesServiceGenerator {

    /**
     * Read once from the "brilatec.messages.url" system property when the class loads, else the
     * built-in default. It is package-visible and not final, so it can be changed before
     * createService runs.
     */
    static String MESSAGES_URL = System.getProperty("brilatec.messages.url", "https://messaging.services.app.example/api/v2");

    public static <S> S createService(Class<S> serviceClass, final Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(MESSAGES_URL)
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
