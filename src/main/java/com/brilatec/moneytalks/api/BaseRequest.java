package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.RawResponse;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * The base abstract class for all API request classes. It holds a listener that will be notified when the current process is completed.
 * Use {@link #setListener(com.brilatec.moneytalks.callback.Callback2)} to set the listener.
 * Upon completion, the listener will be notified and call {@link com.brilatec.moneytalks.callback.Callback2#onComplete()}.
 */
public abstract class BaseRequest {

    protected Context context;
    protected RawResponse parser;
    private Callback2 listener;
    protected int statusCode;
    protected String currentUserId;
    protected User currentUser;

    /**
     * Requires the application context to be an BrilatecApplication with a current user; a null
     * user throws here. The user and its id are read once, so later account changes do not reach
     * this request.
     */
    public BaseRequest(Context context) {
        this.context = context;
        currentUser = ((BrilatecApplication)(context.getApplicationContext())).getCurrentUser();
        currentUserId = currentUser.getId();
    }

    protected abstract void parseResponse() throws JSONException;
    protected abstract void parseBody(String response);

    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Both paths end in notifyListener, so the listener fires once per response, whether it
     * succeeds or fails.
     */
    final Callback<retrofit.client.Response> callback = new Callback<retrofit.client.Response>() {
        @Override
        public final void success(retrofit.client.Response response, Response response2) {
            StringBuilder sb = new StringBuilder();
            try {

                // Header names and values are compared lower-cased, so "Content-Encoding: GZIP"
                // also selects the gzip stream.
                boolean isGzip = false;
                for(Header header : response2.getHeaders()) {
                    if (header.getName() != null && header.getName().toLowerCase().equals("content-encoding") && header.getValue() != null && header.getValue().toLowerCase().equals("gzip")) {
                        isGzip = true;
                        break;
                    }
                }

                BufferedReader reader;
                if(isGzip) {
                    GZIPInputStream gStream = new GZIPInputStream(response2.getBody().in());
                    reader = new BufferedReader(new InputStreamReader(gStream));
                }
                else {
                    reader = new BufferedReader(new InputStreamReader(response2.getBody().in()));
                }

                String l;

                try {
                    // readLine drops line breaks, so a body of "a\nb" reaches parseBody as "ab".
                    while ( (l = reader.readLine()) != null){
                        sb.append(l);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String rawData = sb.toString();
                parseBody(rawData);
                // This runs only if parseBody returns normally. A parse exception sets statusCode
                // to 1 instead of the HTTP status.
                statusCode = response.getStatus();
            } catch (Exception e) {
                // 1 marks a failed request
                statusCode = 1;
            }
            // This runs even after a failed parseBody. Its exceptions are printed and do not stop
            // notification.
            try {
                parseResponse();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            notifyListener();
        }
        @Override
        public final void failure(RetrofitError error) {
            // Every RetrofitError maps to status 1, and the error itself is not kept.
            statusCode = 1;
            notifyListener();
        }
    };


    /**
     * The setter and notifyListener share the instance lock, so notifyListener sees a listener set
     * from another thread.
     */
    public final synchronized void setListener(Callback2 listener) {
        this.listener = listener;
    }

    protected final synchronized void notifyListener() {
        if(listener != null) {
            listener.onComplete();
        }
    }
}
