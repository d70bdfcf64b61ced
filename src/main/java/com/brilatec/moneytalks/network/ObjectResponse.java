/*
 * Parses an enveloped response and exposes its data member as a JSON object; getArray always
 * returns null.
 */
package com.brilatec.moneytalks.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectResponse extends BaseResponse {

    private JSONObject dataObject;

    public ObjectResponse(String rawData) {
        super(rawData);
        try {
            // Stays null when the base parse failed or when data is missing or is not an object.
            dataObject = json == null ? null : json.getJSONObject("data");
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final JSONObject getObject() {
        return dataObject;
    }

    @Override
    public final JSONArray getArray() {
        return null;
    }
}
