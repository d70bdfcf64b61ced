/*
 * Parses the whole body as a top-level JSON array, with no status envelope. Invalid or non-array
 * input is logged and leaves getArrayData returning null, and getData always returns null.
 */
package com.brilatec.whitelabeled.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayResponseV2 extends JSONResponseClassV2 {
    private JSONArray dataArray;
    public JSONArrayResponseV2(String response){
        try {
            dataArray = new JSONArray(response);
        } catch (JSONException e) {
            Log.w("JSONResponse", Log.getStackTraceString(e));
        }
    }

    @Override
    public JSONArray getArrayData() {
        return dataArray;
    }

    @Override
    public JSONObject getData() {
        return null;
    }
}
