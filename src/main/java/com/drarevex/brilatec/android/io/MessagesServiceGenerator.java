/*
 * Builds Retrofit service proxies for the messaging endpoint. Apart from the base URL, they are
 * configured like ServiceGenerator: the same connection client, BASIC logging to logcat, and an
 * interceptor that adds gzip and X-User headers.
 */
package com.drarevex.brilatec.android.io;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.util.UserSession;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class MessagesServiceGenerator {

    /**
     * The system property can override the default; it is read once, at class initialization. The
     * field is not final, so code in the package can reassign it before services are built.
     */
    static String MESSAGES_URL = System.getProperty("brilatec.messages.url", "http://messaging.services.eventapp.example/api/v2");


    /**
     * Each call builds a new RestAdapter. The context is captured by the interceptor, so it must
     * stay usable for as long as the returned service is used.
     */
    public static <S> S createService(Class<S> serviceClass, final Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(MESSAGES_URL)
                .setClient(ServiceGenerator.client());


        // BASIC keeps the X-User token header out of the log
        builder.setLogLevel(RestAdapter.LogLevel.BASIC).setLog(new RestAdapter.Log() {
            @Override
            public void log(String msg) {
                Log.i("retrofit request", msg);
            }
        });

        // every request carries the stored user token
        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept-Encoding", "gzip");
                // The token is looked up on every request, not once at creation, so a token stored
                // later is still sent.
                request.addHeader("X-User", UserSession.restoreUserToken(context));


            }
        });

        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }
}
