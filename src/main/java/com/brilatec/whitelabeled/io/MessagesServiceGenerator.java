/*
 * Builds a Retrofit REST client for the messaging endpoint over a new OkHttp client and logs
 * requests to logcat. Each createService call makes a fresh adapter and client. An interceptor
 * adds the gzip, user token and optional event id headers to every request, reading them from
 * UserSession when the request is sent.
 */
package com.brilatec.whitelabeled.io;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.util.UserSession;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class MessagesServiceGenerator {
   /**
    * Read once from a system property at class load. The field is package-private and non-final,
    * so a change applies to adapters built afterwards.
    */
   static String MESSAGES_URL = System.getProperty("brilatec.messages.url", "https://messaging.services.events.example/api/v2");


    public static <S> S createService(Class<S> serviceClass, final Context context) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(MESSAGES_URL)
                .setClient(new OkClient(new OkHttpClient()));

        RestAdapter.LogLevel level = RestAdapter.LogLevel.FULL;
        // BASIC keeps request headers (including the X-User token) out of the log
        builder.setLogLevel(RestAdapter.LogLevel.BASIC) .setLog(new RestAdapter.Log() {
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
                        // The event id header is added only when a stored id exists; otherwise
                        // requests go without it.
                        if(UserSession.restoreEventID(context)!=null)
                            request.addHeader("X-Brilatec-WLEventId", UserSession.restoreEventID(context));



                    }
                }
        );


        RestAdapter adapter = builder.build();

        return adapter.create(serviceClass);
    }
}
