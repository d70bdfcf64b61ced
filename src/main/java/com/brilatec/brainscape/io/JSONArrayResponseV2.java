/*
 * Parses the whole body as a bare JSON array with no status wrapper. An unparseable body is logged
 * and leaves getArrayData returning null, and getData always returns null.
 */
package com.brilatec.brainscape.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayResponseV2 extends JSONResponseClassV2 {

    private JSONArray dataArray;

    public JSONArrayResponseV2(String responseString) {
        try {
            dataArray = new JSONArray(responseString);
        } catch (JSONException e) {
            Log.w("JSONResponse", Log.getStackTraceString(e));
        }
    }

    @Override
    public JSONObject getData() {
        return null;
    }

    @Override
    public JSONArray getArrayData() {
        return dataArray;
    }

}
