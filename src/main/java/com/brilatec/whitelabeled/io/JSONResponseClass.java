/*
 * Parses a JSON body shaped like {"status":{"error":n,"message":s}, ...}, exposes the status
 * fields and keeps the parsed object for subclass constructors, which read it after this one runs.
 * Parse failures are logged, not thrown.
 */
package com.brilatec.whitelabeled.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONResponseClass {
    protected JSONObject responseObject;
    /**
     * Stays 1 when the body is not valid JSON or lacks "status" or an integer "error".
     */
    private int statusError = 1;
    private String statusMessage;

    public JSONResponseClass(String response){
        try {
            responseObject = new JSONObject(response);
            JSONObject statusObject = responseObject.getJSONObject("status");
            statusError = statusObject.getInt("error");
            // Read after the error code, so a missing message leaves the code set and the message
            // null.
            statusMessage = statusObject.getString("message");
        } catch (JSONException e) {
            Log.w("JSONResponse", Log.getStackTraceString(e));
        }
    }

    public int getStatusError() {
        return statusError;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public abstract JSONObject getData();
    public abstract JSONArray getArrayData();
}
