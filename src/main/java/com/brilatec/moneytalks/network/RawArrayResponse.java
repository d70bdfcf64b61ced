/*
 * Parses text that is itself a top-level JSON array, with no status envelope. getArray returns
 * that array, or null if parsing failed, and getObject always returns null.
 */
package com.brilatec.moneytalks.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RawArrayResponse extends RawResponse {

    private JSONArray dataArray;

    public RawArrayResponse(String rawData) {
        try {
            dataArray = new JSONArray(rawData);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final JSONArray getArray() {
        return dataArray;
    }

    @Override
    public final JSONObject getObject() {
        return null;
    }
}
