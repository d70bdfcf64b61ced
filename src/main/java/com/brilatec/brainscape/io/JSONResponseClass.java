/*
 * Base for responses shaped as an object holding a "status" object with "error" and "message". The
 * constructor parses both, and subclasses then read their payload from responseObject.
 */
package com.brilatec.brainscape.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class JSONResponseClass {

    /**
     * Defaults to 1, so a body that fails to parse or lacks status.error reads as an error. If
     * error parses but message does not, the real error is kept and the message stays null.
     */
    private int statusError = 1;
    private String statusMessage;
    protected JSONObject responseObject;

    public JSONResponseClass(String responseString) {
        try {
            responseObject = new JSONObject(responseString);
            JSONObject status = responseObject.getJSONObject("status");
            statusError = status.getInt("error");
            statusMessage = status.getString("message");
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
