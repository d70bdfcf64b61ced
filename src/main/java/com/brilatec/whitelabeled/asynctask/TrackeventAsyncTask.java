/*
 * Runs a TrackEventCall on a background thread. The constructor stores the context, event map,
 * name and raw message. doInBackground builds the call from the application context and executes
 * it, catches and drops any exception, and returns null.
 */
package com.brilatec.whitelabeled.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.brilatec.whitelabeled.apicall.TrackEventCall;

import java.util.HashMap;

public class TrackeventAsyncTask extends AsyncTask<String, Void, Void> {

    TrackEventCall call;
    Context context;
    HashMap<String, Object> eventData;
    String name, rawMessage;

    public TrackeventAsyncTask(Context context, HashMap<String, Object> eventData, String name, String rawMessage) {
        this.context = context;
        this.eventData = eventData;
        this.name = name;
        this.rawMessage = rawMessage;
    }

    /**
     * The varargs params are never read; every input comes from the constructor fields.
     */
    @Override
    protected Void doInBackground(String... params) {
        try {
            call = new TrackEventCall(context.getApplicationContext(), name, rawMessage, eventData);
            call.executeCall();
        } catch (Exception e) {
        }

        return null;
    }


}
