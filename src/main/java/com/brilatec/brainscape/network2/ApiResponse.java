/*
 * Parses a JSON reply wrapped in a status envelope and exposes its error code and message;
 * subclasses read the "data" member from the protected json and return it from getArray or
 * getObject.
 */
package com.brilatec.brainscape.network2;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {

    /**
     * Stays 1 when the status cannot be read, so ObjectResponse.fail reports such a reply as
     * failed.
     */
    private int errorCode = 1;
    private String errorMessage;

    protected JSONObject json;

    public ApiResponse(String jsonString){
        try {
		    json = new JSONObject(jsonString);
            JSONObject status = json.getJSONObject("status");
            errorCode = status.getInt("error");
            errorMessage = status.getString("message");

        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }

    }
    public final int getErrorCode(){
        return errorCode;
    }

    public final String getErrorMessage(){
        return errorMessage;
    }

    public abstract JSONArray getArray();
    public abstract JSONObject getObject();
}
