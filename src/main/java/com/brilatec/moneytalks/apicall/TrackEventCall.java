/*
 * Builds one tracking event, timestamped when it is constructed. It supplies the event's JSON
 * payload to the request that the base class creates, through the addParamsRestClient hook called
 * before execution.
 */
package com.brilatec.moneytalks.apicall;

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

	HashMap<String, Object> eventData;
	String name;
	String rawMessage;
	String datetime;
	int severity = 200;

	public TrackEventCall(Context context, String name, String rawMessage,
			HashMap<String, Object> eventData) {
		super(context);
		this.name = name;
		this.rawMessage = rawMessage;
		this.eventData = eventData;

		// The pattern gives millisecond precision and a numeric offset such as +0000. The
		// formatter uses its default zone, because the GMT calendar only supplies the current
		// instant.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSSZ");
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		Date currentLocalTime = cal.getTime();
		
		datetime = formatter.format(currentLocalTime);
		Log.i("dateString", datetime);

	}

	@Override
	protected void addParamsRestClient() {
		JSONObject main = new JSONObject();
		JSONObject dataObject = new JSONObject();

		try {

			// add as many AddParams as needed
			main.put("name", name);
			main.put("rawMessage", rawMessage);
			main.put("datetime", datetime);
			main.put("severity", severity);
			main.put("source", "android");
			main.put("sourceVersion", "3.2.1");

			// A null or empty map leaves out the data key. Keys and values are paired by index
			// from two separate array copies, which line up because an unmodified HashMap iterates
			// its keys and values in the same order. A non-String key fails the cast.
			if (eventData != null && eventData.size() > 0) {
				for (int i = 0; i < eventData.size(); i++)
					dataObject.put((String) eventData.keySet().toArray()[i],
							eventData.values().toArray()[i]);

				main.put("data", dataObject);
			}

			// The whole object is sent as one string parameter. A JSONException before this line
			// leaves the request without it.
			restClient.addParameter("data", main.toString());
			Log.i("track dataObject", main.toString());

		} catch (JSONException e) {

		}
	}

}
