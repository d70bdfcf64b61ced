/*
 * Payload for a body that is itself a JSON object; unparsable text leaves getObject null, and
 * getArray always returns null.
 */
package com.brilatec.brainscape.network2;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectPayload extends Payload {

    private JSONObject object;

    public ObjectPayload(String jsonString){
        try {
            object = new JSONObject(jsonString);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final JSONObject getObject() {
        return object;
    }

    @Override
    public final JSONArray getArray() {
        return null;
    }
}
