/*
 * Payload for a body that is itself a JSON array; unparsable text leaves getArray null, and
 * getObject always returns null.
 */
package com.brilatec.brainscape.network2;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArrayPayload extends Payload {

    private JSONArray array;

    public ArrayPayload(String jsonString){
		try {
			array = new JSONArray(jsonString);
		} catch (JSONException e) {
			Log.getStackTraceString(e);
		}
	}

    @Override
    public final JSONArray getArray() {
        return array;
    }

    @Override
    public final JSONObject getObject() {
        return null;
    }
}
