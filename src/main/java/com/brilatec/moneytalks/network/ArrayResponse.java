/*
 * Parses an enveloped response and exposes its data member as a JSON array; getObject always
 * returns null.
 */
package com.brilatec.moneytalks.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArrayResponse extends BaseResponse {

    private JSONArray dataArray;

    public ArrayResponse(String rawData) {
        super(rawData);
        try {
            // When the base parse failed, json is null and dataArray stays null; a missing or
            // non-array data key also leaves it null.
            dataArray = json == null ? null : json.getJSONArray("data");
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
