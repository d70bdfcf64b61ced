/*
 * ApiResponse whose envelope carries an array under "data"; getArray is null when the body did not
 * parse or data is missing or not an array, and getObject always returns null.
 */
package com.brilatec.brainscape.network2;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArrayResponse extends ApiResponse {

    private JSONArray data;

    public ArrayResponse(String jsonString){
        super(jsonString);
		try {
			if (json != null) data = json.getJSONArray("data");
		} catch (JSONException e) {
			Log.getStackTraceString(e);
		}

    }
    @Override
    public final JSONArray getArray(){
        return data;
    }

    @Override
    public final JSONObject getObject() {
        return null;
    }

}
