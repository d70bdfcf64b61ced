/*
 * Builds one tracking event and sends it through the TrackEventsBasicCall flow. The constructor
 * stamps the time, and addParamsRestClient packs the fields into a JSON object that is sent as the
 * form parameter data.
 */
package com.brilatec.brainscape.apicall;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackEventCall extends TrackEventsBasicCall {

	String name;
	String rawMessage;
	String datetime;
	int severity = 200;

	HashMap<String, Object> eventData;

	public TrackEventCall(Context context, String name, String rawMessage, HashMap<String, Object> eventData) {
		super(context);
		this.name = name;
		this.rawMessage = rawMessage;
		this.eventData = eventData;
		// The formatter keeps the device's default zone, so the GMT Calendar does not change the
		// text. Z writes that zone's offset, such as +0000.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"),Locale.getDefault());
        Date currentLocalTime = cal.getTime();
		datetime = formatter.format(currentLocalTime);
		Log.i("dateString", datetime);
	}

	@Override
	protected void addParamsRestClient() {
		JSONObject dataObject = new JSONObject();
		JSONObject dateObject = new JSONObject();
		try {
			dataObject.put("name", name);
			dataObject.put("rawMessage", rawMessage);
			dataObject.put("datetime", datetime);
			dataObject.put("severity", severity);
			dataObject.put("source", "android");
			dataObject.put("sourceVersion", "3.2.1");
			// Entries go under a nested data key only when the map is non-empty. HashMap's keySet
			// and values iterate in the same order, so index i pairs each key with its own value.
			if(eventData!= null && eventData.size()> 0){
			for(int i = 0; i < eventData.size(); i++){
				dateObject.put((String) eventData.keySet().toArray()[i], eventData.values().toArray()[i]);		
			}
			dataObject.put("data", dateObject);
			}			
			
			// A JSONException before this line is dropped and no data parameter is added.
			restClient.addParam("data", dataObject.toString());
			Log.i("track dataObject", dataObject.toString());
		} catch (JSONException e) {

		}

	}

	

}
