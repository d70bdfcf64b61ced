package com.brilatec.brainscape.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response whose "data" member is an array. getData always returns null here.
 */
public class JSONArrayResponse extends JSONResponseClass {

    private JSONArray dataArray;

    public JSONArrayResponse(String responseString) {
        super(responseString);
        // A missing or non-array "data" leaves dataArray null. An unparseable body leaves
        // responseObject null, and dataArray stays null as well.
        try {
            if (responseObject != null) {
                dataArray = responseObject.getJSONArray("data");
            }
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
