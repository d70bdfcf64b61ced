/*
 * Parses the whole body as a bare JSON object with no status envelope. A parse error is logged and
 * leaves getData returning null, and getArrayData always returns null.
 */
package com.brilatec.moneytalks.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponseV2 extends JSONResponseClassV2 {
	private JSONObject data;
	public JSONResponseV2(String response) {


		try {
			data =  new JSONObject(response);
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
