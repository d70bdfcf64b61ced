/*
 * Wraps a status envelope whose "data" member is a JSON object and exposes it through getData;
 * getArrayData always returns null.
 */
package com.brilatec.moneytalks.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponse extends JSONResponseClass {
	private JSONObject data;
	public JSONResponse(String response) {
		super(response);

		try {
			data =  responseObject == null ? null : responseObject.getJSONObject("data");
		} catch (JSONException e) {
			Log.w("JSONResponse", Log.getStackTraceString(e));
		}
	}
	/**
	 * With dataMayBeEmpty true, "data" is never read, so no warning is logged for a body without
	 * it and getData returns null. The status fields are still parsed by the parent.
	 */
	public JSONResponse(String response,boolean dataMayBeEmpty) {
		super(response);
		if (dataMayBeEmpty == false){
		try {
			data =  responseObject == null ? null : responseObject.getJSONObject("data");
		} catch (JSONException e) {
			Log.w("JSONResponse", Log.getStackTraceString(e));
		}}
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
