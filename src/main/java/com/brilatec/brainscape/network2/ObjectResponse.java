package com.brilatec.brainscape.network2;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectResponse extends ApiResponse {

    private JSONObject data;

    /**
     * Expects the envelope's "data" field to be an object. If it is missing or not an object,
     * getObject returns null.
     */
    public ObjectResponse(String jsonString){
        super(jsonString);
		try {
			data = json.getJSONObject("data");
		} catch (JSONException e) {
			Log.getStackTraceString(e);
		}

    }
    @Override
    public final JSONObject getObject() {
        return data;
    }

    @Override
    public final JSONArray getArray(){
        return null;
    }



}
