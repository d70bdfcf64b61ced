/*
 * Builds a Retrofit REST client for the main API endpoint, set up like the messaging client: BASIC
 * logging to logcat and an interceptor that adds the gzip, user token and optional event id
 * headers from UserSession to every request. Its OkClient differs: before sending, it rewrites a
 * POST with no body into one with an empty form-encoded body. Each createService call builds a new
 * adapter and client.
 */
package com.brilatec.whitelabeled.io;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.util.UserSession;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import java.io.IOException;

public class ServiceGenerator {
    /**
     * Read once from a system property at class load, with the shown URL as the fallback.
     */
    static String BASE_URL = System.getProperty("brilatec.api.url", "https://events.example/api/v1");


    public static <S> S createService(Class<S> serviceClass, final Context context) {

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(BASE_URL)
                .setClient(new OkClient(new OkHttpClient()) {
                    // OkHttp 2.7 refuses a POST without a body: the calls that send none send an empty form.
                    @Override
                    public Response execute(Request request) throws IOException {
                        // GET, DELETE and POSTs that carry a body pass through untouched; the
                        // rebuilt request keeps the original URL and headers.
                        if (request.getBody() == null && request.getMethod().equals("POST"))
                            request = new Request("POST", request.getUrl(), request.getHeaders(),
                                    new TypedByteArray("application/x-www-form-urlencoded", new byte[0]));
                        return super.execute(request);
                    }
                });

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
                            // restoreEventID is called again to get the header value; the header
                            // is skipped when no id is stored.
                            if(UserSession.restoreEventID(context)!=null)
                                request.addHeader("X-Brilatec-WLEventId", UserSession.restoreEventID(context));



                        }
                    }
        );


        RestAdapter adapter = builder.build();

        return adapter.create(serviceClass);
    }
    /**
     * Read from its own system property at class load and not used inside this class.
     */
    public static final String DOMAIN_URL = System.getProperty("brilatec.domain.url", "http://events.example");
}
