/*
 * Builds Retrofit service proxies for the messaging API. Each createService call makes a new
 * RestAdapter pointed at baseUrl, opening connections through OkHttp's HttpURLConnection front and
 * adding session headers to each request through an interceptor.
 */
package com.brilatec.brainscape.network2;

import android.content.Context;

import com.brilatec.brainscape.util.SessionPrefs;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public final class MessagingClient {

    /**
     * Fixed when the class loads; setting the brilatec.messages.url system property beforehand
     * replaces the built-in endpoint.
     */
    static String baseUrl = System.getProperty("brilatec.messages.url", "https://messaging.services.company.example/api/v2");

    public static <S> S createService(Class<S> serviceClass, final Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setClient(new UrlConnectionClient() {
                    // OkHttp 2.7 refuses a POST without a body, which several calls send; its
                    // HttpURLConnection front sends them with an empty one.
                    @Override
                    protected HttpURLConnection openConnection(Request request) throws IOException {
                        // Each connection gets its own new OkHttpClient.
                        return new OkUrlFactory(new OkHttpClient()).open(new URL(request.getUrl()));
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new RestAdapter.Log() {
                    // Retrofit is told to log fully, but this sink discards every message.
                    @Override
                    public void log(String msg) {
                    }
                });
        builder.setRequestInterceptor(new RequestInterceptor() {
            // The token and event id are looked up in SessionPrefs on every request, not once at
            // creation; the event header is skipped when no id is stored, and the context stays
            // captured as long as the service lives.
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
