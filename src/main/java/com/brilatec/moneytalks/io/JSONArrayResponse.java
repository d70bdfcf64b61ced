/*
 * Wraps a status envelope whose "data" member is a JSON array; the parent reads the status block,
 * and getData always returns null.
 */
package com.brilatec.moneytalks.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayResponse extends JSONResponseClass {
	private JSONArray dataArray;

	public JSONArrayResponse(String response) {
		super(response);
		try {
			// A null responseObject means the parent could not parse the body; a missing or
			// non-array "data" is logged and leaves dataArray null.
			dataArray =  responseObject == null ? null : responseObject.getJSONArray("data");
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
