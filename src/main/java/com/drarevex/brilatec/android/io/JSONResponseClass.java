/*
 * Base for enveloped responses. The constructor parses the body and reads status.error and
 * status.message; subclasses then read their data from responseObject after super returns.
 */
package com.drarevex.brilatec.android.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONResponseClass {

	/**
	 * Starts at 1, so a body that fails to parse or lacks a status reports an error, not success.
	 */
	private int statusError = 1;
	private String statusMessage;
	/**
	 * Stays null when the body was not a JSON object.
	 */
	protected JSONObject responseObject;

	public JSONResponseClass(String response){
		try {
			responseObject = new JSONObject(response);
			JSONObject status = responseObject.getJSONObject("status");
			// Error is read before message, so a status without a message keeps its error but
			// leaves statusMessage null.
			statusError = status.getInt("error");
			statusMessage = status.getString("message");

		} catch (JSONException e) {
			Log.w("JSONResponse", Log.getStackTraceString(e));
		}
	}

	public abstract JSONObject getData();
	public abstract JSONArray getArrayData();

	public int getStatusError(){
		return statusError;
	}

	public String getStatusMessage(){
		return statusMessage;
	}

}
