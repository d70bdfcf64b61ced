/*
 * Base for one-shot server requests. The constructor captures the signed-in user, and a subclass
 * sends its call with the shared callback. That callback fills result and statusCode through
 * parseResponse and processBody, then calls notifyListener. A statusCode of 1 marks a failed or
 * unreadable answer.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.network2.Payload;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.client.Response;

public abstract class AsyncRequest {

    /**
     * Built during field initialisation with this request as its target, so it exists before any
     * subclass constructor body runs.
     */
    Callback<Response> callback = new ResponseCallback(this);
    protected Context context;
    protected Avatar user;
    protected String userId;

    protected Payload result;
    protected int statusCode;
    private Listener listener;

    /**
     * The application context must be an BrilatecApplication with a non-null current user, or the
     * cast or getId() throws.
     */
    public AsyncRequest(Context context) {
        this.context = context;
        user = ((BrilatecApplication) context.getApplicationContext()).getCurrentUser();
        userId = user.getId();
    }

    public final int getStatusCode() {
        return statusCode;
    }


    public synchronized final void setListener(Listener listener) {
        this.listener = listener;
    }


    protected synchronized final void notifyListener() {

        if (listener != null) {
            listener.onComplete();
        }
    }

    protected abstract void parseResponse(String response);


    protected abstract void processBody() throws JSONException;


}
