/*
 * Parses text that is a bare JSON object, with no status envelope or data member. getObject
 * returns it, or null if the text was not an object.
 */
package com.brilatec.moneytalks.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RawObjectResponse extends RawResponse {

    private JSONObject body;

    public RawObjectResponse(String rawData) {
        try {
            body = new JSONObject(rawData);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final JSONObject getObject() {
        return body;
    }

    @Override
    public final JSONArray getArray() {
        return null;
    }
}
