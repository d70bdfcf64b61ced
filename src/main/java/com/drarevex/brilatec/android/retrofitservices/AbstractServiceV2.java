package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.CallFlags;
import com.drarevex.brilatec.android.io.JSONResponseClassV2;

import java.text.ParseException;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * Base class for Retrofit services whose responses are handled by ServiceCallback
 */
public class AbstractServiceV2 implements CallFlags {
    protected int statusErrorFlag;
    protected User loggedIn;
    protected Context context;
    protected JSONResponseClassV2 jsonResponse;
    protected String loggedInUser;


    /**
     * Has the same requirements as AbstractService: an BrilatecApplication context and a non-null
     * logged-in user.
     */
    public AbstractServiceV2(Context applicationContext) {
        context = applicationContext;
        loggedIn = ((BrilatecApplication) context.getApplicationContext())
                .getLoggedInUser();
        loggedInUser = loggedIn.getId();
    }

    public int getStatusErrorFlag() {
        return statusErrorFlag;
    }

    /**
     * Always 0. The real outcome is statusErrorFlag, which ServiceCallback sets to the HTTP
     * status.
     */
    public int getStatusError() {
        return 0;
    }

    private OnTaskFinishedListener _listener;

    /** Hands each answer to getResponseObject and parseResponse, then to the listener. */
    Callback<Response> callback = new ServiceCallback(this);

    public synchronized void setOnTaskFinishedListener(
            OnTaskFinishedListener listener) {
        _listener = listener;
    }

    //Removes event listener
    public synchronized void removeEventListener() {
        _listener = null;
    }

    protected synchronized void fireTaskFinished() {
        if (_listener != null) _listener.onTaskFinishedListener();
    }

    // Overridden by services to read the raw response body
    protected void getResponseObject(String response) {
    }

    // Overridden by services to build their result from the read response
    protected void parseResponse() throws JSONException, ParseException {
    }
}
