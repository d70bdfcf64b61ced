/*
 * Creates Retrofit service proxies for the messaging API. These use the same header interceptor
 * and silenced logging as the main factory, but with a plain OkHttp client that does not rewrite
 * bodiless POSTs. The endpoint is read from a separate system property with its own default.
 */
package com.brilatec.moneytalks.network;

import android.content.Context;

import com.brilatec.moneytalks.util.UserSession;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public final class MessagingApiFactory {

    static String endpoint = System.getProperty("brilatec.messages.url", "https://messaging.services.backend.example/api/v2");

    public static <S> S createService(Class<S> serviceClass, final Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(new OkHttpClient()));
        builder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
            public void log(String msg) {
                // log output is discarded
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
