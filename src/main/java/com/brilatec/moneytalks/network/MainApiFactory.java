package com.brilatec.moneytalks.network;

import android.content.Context;

import com.brilatec.moneytalks.support.SessionPrefs;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public final class MainApiFactory {

    static String endpoint = "https://backend.example/api/v1";

    /**
     * Each call creates its own adapter and client. The token and event id are looked up per
     * request, not when the service is created.
     */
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
                request.addHeader("X-User", SessionPrefs.getUserToken(context));
                // Requests carry no event header while no event id is stored.
                if (SessionPrefs.getEventId(context) != null)
                    request.addHeader("X-Brilatec-WLEventId", SessionPrefs.getEventId(context));
            }
        });
        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }
}
