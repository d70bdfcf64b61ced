package com.brilatec.brainscape.network2;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectResponse extends ApiResponse {

    /** The status error codes the screens tell apart. */
    public static final int ERROR_SESSION_EXPIRED = 3;
    public static final int ERROR_PROVIDED_PARAMTER = 2;

    /** Told the response once a request has completed. */
    public interface OnResponseListener {
        void onResponse(ObjectResponse response);
    }

    private JSONObject data;

    /**
     * Expects the envelope's "data" field to be an object. If it is missing or not an object,
     * getObject returns null.
     */
    public ObjectResponse(String jsonString){
        super(jsonString);
		try {
			if (json != null) data = json.getJSONObject("data");
		} catch (JSONException e) {
			Log.getStackTraceString(e);
		}

    }
    @Override
    public final JSONObject getObject() {
        return data;
    }

    public final boolean fail() {
        return getErrorCode() != 0;
    }

    /** True when the response carries its "data" object. */
    public final boolean isValid() {
        return data != null;
    }

    @Override
    public final JSONArray getArray(){
        return null;
    }



}
