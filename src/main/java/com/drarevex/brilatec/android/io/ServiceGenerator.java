/*
 * Builds Retrofit service proxies for the main API endpoint. createService sets up a RestAdapter
 * with the base URL, the client from client(), BASIC logging routed to logcat, and an interceptor
 * that adds headers to every request. MessagesServiceGenerator reuses client() for its own
 * endpoint.
 */
package com.drarevex.brilatec.android.io;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.util.UserSession;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class ServiceGenerator {

    /**
     * The system property can override the default; it is read once, at class initialization, and
     * the package-visible field is not final.
     */
    static String BASE_URL = System.getProperty("brilatec.api.url", "http://eventapp.example/api/v1");

    /**
     * Public and final: the host without the API path, fixed once the class is initialized.
     */
    public final static String DOMAIN_URL = System.getProperty("brilatec.domain.url", "http://eventapp.example");


    /**
     * OkHttp 2.7 refuses a POST without a body, which many calls here send; its HttpURLConnection
     * front sends them with an empty one.
     */
    static UrlConnectionClient client() {
        // A new OkHttpClient with default settings is created for every connection, so any client
        // setting has to be added here to take effect.
        return new UrlConnectionClient() {
            @Override
            protected HttpURLConnection openConnection(Request request) throws IOException {
                return new OkUrlFactory(new OkHttpClient()).open(new URL(request.getUrl()));
            }
        };
    }

    /**
     * The returned proxy turns each annotated method of serviceClass into a request through this
     * adapter. Each call builds a separate adapter.
     */
    public static <S> S createService(Class<S> serviceClass, final Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setClient(client());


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
                // Read from the context on each request, so the header follows whatever token is
                // currently stored.
                request.addHeader("X-User", UserSession.restoreUserToken(context));

            }
        });

        RestAdapter adapter = builder.build();
        return adapter.create(serviceClass);
    }
}
