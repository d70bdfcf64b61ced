package com.brilatec.brainscape.network2;

import android.content.Context;

import com.brilatec.brainscape.util.SessionPrefs;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public final class MessagingClient {

    static String baseUrl = "https://messaging.services.company.example/api/v2";

    /**
     * Builds a new adapter and OkHttpClient on every call. The interceptor runs per request, so
     * the headers reflect SessionPrefs at send time.
     */
    public static <S> S createService(Class<S> serviceClass, final Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                    }
                });
        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Accept-Encoding", "gzip");
                request.addHeader("X-User", SessionPrefs.getUserToken(context));
                if (SessionPrefs.getEventId(context) != null)
                    request.addHeader("X-Brilatec-WLEventId", SessionPrefs.getEventId(context));
            }
        });

        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }
}
