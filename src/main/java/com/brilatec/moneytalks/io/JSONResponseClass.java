/*
 * Base for responses with a status envelope: the constructor parses the body and reads "error" and
 * "message" from its "status" object, and subclasses then pull "data" out of responseObject.
 */
package com.brilatec.moneytalks.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONResponseClass{
	
	
	public abstract JSONObject getData();
	public abstract JSONArray getArrayData();
	protected JSONObject responseObject;
	/**
	 * Starts at 1 so that a body that fails to parse, or has no status, reports an error rather
	 * than 0.
	 */
	private int statusError = 1;
	private String statusMessage;
	public JSONResponseClass(String response){



		try {
			// If this throws, responseObject stays null, which subclasses check before reading
			// "data"; if only "status" is missing, responseObject is kept and statusMessage stays
			// null.
			responseObject = new  JSONObject(response);

			JSONObject status = responseObject.getJSONObject("status");
			statusError = status.getInt("error");
			statusMessage = status.getString("message");
		} catch (JSONException e) {
			Log.w("JSONResponse", Log.getStackTraceString(e));
		}
	}
	public int getStatusError(){
		return statusError;
	}
	public String getStatusMessage(){
		return statusMessage;
	}
}
