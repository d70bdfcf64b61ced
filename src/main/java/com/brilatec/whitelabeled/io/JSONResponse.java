/*
 * Wraps a response with a status envelope whose "data" member is an object, read after the base
 * constructor parses the status. If "data" is missing or is not an object, a warning is logged and
 * getData returns null. getArrayData always returns null.
 */
package com.brilatec.whitelabeled.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponse extends JSONResponseClass {
    private JSONObject data;
    public JSONResponse(String response){
        super(response);
        try {
            data = responseObject.getJSONObject("data");
        } catch (JSONException e) {
            Log.w("JSONResponse", Log.getStackTraceString(e));
        }
    }
    /**
     * Passing true skips reading "data", so only the status fields are filled and getData returns
     * null.
     */
    public JSONResponse(String response, boolean ignoreResponseData){
        super(response);
        if(!ignoreResponseData) {
            try {
                data = responseObject.getJSONObject("data");
            } catch (JSONException e) {
                Log.w("JSONResponse", Log.getStackTraceString(e));
            }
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
