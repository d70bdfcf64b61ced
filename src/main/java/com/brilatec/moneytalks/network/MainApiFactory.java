/*
 * Creates Retrofit service proxies for the main API. Each call builds a new RestAdapter on an
 * OkHttp client whose execute override gives bodiless POSTs an empty body. It also sends every log
 * message to a sink that drops it. An interceptor adds a gzip Accept-Encoding header, the user
 * token and, when one is stored, the event id to every request. The endpoint comes from a system
 * property, with a built-in default.
 */
package com.brilatec.moneytalks.network;

import android.content.Context;

import com.brilatec.moneytalks.util.UserSession;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public final class MainApiFactory {

    /**
     * Package-private and non-final, so code in this package can reassign it; createService reads
     * it on each call.
     */
    static String endpoint = System.getProperty("brilatec.api.url", "https://backend.example/api/v1");

    public static <S> S createService(Class<S> serviceClass, final Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(new OkHttpClient()) {
                    // OkHttp 2.7 refuses a POST without a body, and several calls post only path
                    // arguments: those go out with an empty body.
                    @Override
                    public Response execute(Request request) throws IOException {
                        if (request.getBody() == null && "POST".equals(request.getMethod())) {
                            // The replacement keeps the original URL and headers and sends a
                            // zero-length body typed application/json.
                            request = new Request("POST", request.getUrl(), request.getHeaders(), new TypedByteArray("application/json", new byte[0]));
                        }
                        return super.execute(request);
                    }
                });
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
