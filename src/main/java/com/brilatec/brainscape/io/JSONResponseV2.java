/*
 * Parses the whole body as one JSON object with no status wrapper. An unparseable body, such as an
 * empty string, is logged and leaves getData null, and getArrayData always returns null.
 */
package com.brilatec.brainscape.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponseV2 extends JSONResponseClassV2 {

    private JSONObject data;

    public JSONResponseV2(String responseString) {
        try {
            data = new JSONObject(responseString);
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
