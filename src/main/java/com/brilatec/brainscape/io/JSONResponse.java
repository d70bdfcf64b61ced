/*
 * Takes the object under "data" after JSONResponseClass has parsed the body and its status. A
 * missing, non-object or unparseable "data" is logged and leaves getData null, and getArrayData
 * always returns null.
 */
package com.brilatec.brainscape.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponse extends JSONResponseClass {

    private JSONObject data;

    public JSONResponse(String responseString) {
        super(responseString);
        try {
            if (responseObject != null)
                data = responseObject.getJSONObject("data");
        } catch (JSONException e) {
            Log.w("JSONResponse", Log.getStackTraceString(e));
        }
    }

    /**
     * With nullErrors true the data lookup is skipped, so getData stays null while the status is
     * still read.
     */
    public JSONResponse(String responseString, boolean nullErrors) {
        super(responseString);
        try {
            if (!nullErrors && responseObject != null)
                data = responseObject.getJSONObject("data");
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
