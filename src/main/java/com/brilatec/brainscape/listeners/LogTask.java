/*
 * Runs one log upload off the main thread. The task keeps the context, name, message and data from
 * its constructor. doInBackground then builds a LogRequest from them, using the application
 * context, and sends it. Any exception is swallowed and null is returned.
 */
package com.brilatec.brainscape.listeners;

import android.content.Context;
import android.os.AsyncTask;

import com.brilatec.brainscape.network.LogRequest;

import java.util.HashMap;

public final class LogTask extends AsyncTask<Object, Object, Object> {
    Context context;
    HashMap<String, Object> data;
    String message;
    String name;
    LogRequest request;

    @Override
    protected final Object doInBackground(Object... params) {
        return sendLog();
    }

    /**
     * The argument order differs from LogRequest's, which takes name and message before data;
     * sendLog reorders them.
     */
    public LogTask(Context context, HashMap<String, Object> data, String name, String message) {
        this.context = context;
        this.data = data;
        this.name = name;
        this.message = message;
    }

    private Void sendLog() {
        try {
            this.request = new LogRequest(this.context.getApplicationContext(), this.name, this.message, this.data);
            this.request.send();
        } catch (Exception e) {
        }
        return null;
    }
}
