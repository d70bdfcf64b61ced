/*
 * Base for enveloped JSON responses. The constructor parses the raw text and reads the status
 * block's error code and message, and subclasses then take their data member from the protected
 * json field.
 */
package com.brilatec.moneytalks.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

    protected JSONObject json;
    /**
     * Stays 1 when the text does not parse or the status block lacks an integer error field.
     */
    private int errorCode = 1;
    private String message;


    public BaseResponse(String rawData) {
        try {
            // json is set as soon as the text parses, so it can be non-null even when the status
            // block is missing; errorCode and message then keep their defaults.
            json = new JSONObject(rawData);
            JSONObject statusObject = json.getJSONObject("status");
            errorCode = statusObject.getInt("error");
            message = statusObject.getString("message");
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getMessage() {
        return message;
    }

    public abstract JSONArray getArray();

    public abstract JSONObject getObject();
}
