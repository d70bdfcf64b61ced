/*
 * Parses the whole body as one JSON object with no status envelope, so getData returns the entire
 * body. Invalid input is logged and yields null, and getArrayData always returns null.
 */
package com.brilatec.whitelabeled.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponseV2 extends JSONResponseClassV2 {
    private JSONObject data;
    public JSONResponseV2(String response){
        try {
            data = new JSONObject(response);
        } catch (JSONException e) {
            Log.w("JSONResponse", Log.getStackTraceString(e));
        }
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    @Override
    public JSONArray getArrayData() {
        return null;
    }
}
