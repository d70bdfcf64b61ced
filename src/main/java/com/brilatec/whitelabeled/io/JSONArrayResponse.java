/*
 * Wraps a response with a status envelope whose "data" member is an array. The base constructor
 * parses the status, then this one reads "data". If "data" is missing or is not an array, a
 * warning is logged and getArrayData returns null.
 */
package com.brilatec.whitelabeled.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayResponse extends JSONResponseClass {
    private JSONArray dataArray;
    public JSONArrayResponse(String response){
        super(response);
        try {
            dataArray = responseObject.getJSONArray("data");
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
