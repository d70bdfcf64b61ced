/*
 * Builds Retrofit REST clients for the messaging endpoint, each backed by a new OkHttp client and
 * adapter. Each request accepts gzip and carries the stored user token. An event id header is
 * added when the session holds one, and request lines are logged at info level.
 */
package com.brilatec.moneytalks.io;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.util.UserSession;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class MessagesServiceGenerator {

    /**
     * Read once, when the class loads, from a system property, with a fallback to the default
     * endpoint.
     */
    static String MESSAGES_URL = System.getProperty("brilatec.messages.url", "https://messaging.services.example/api/v2");

    public static <S> S createService(Class<S> serviceClass, final Context context) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(MESSAGES_URL).setClient(new OkClient(new OkHttpClient()));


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
                // The interceptor runs for each request, so the token and event id are read from
                // the session at send time rather than fixed when the service is created.
                request.addHeader("X-User", UserSession.restoreUserToken(context));
                if (UserSession.restoreEventID(context) != null) {
                    request.addHeader("X-Brilatec-WLEventId", UserSession.restoreEventID(context));
                }
            }
        });


        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }
}
