/*
 * Sends one tracking event. The constructor captures the name, message, data map and current time.
 * executeCall builds the JSON through getData, form-encodes it in UTF-8, and posts it with a fresh
 * client. It then logs the status, drains the body and shuts the client down.
 */
package com.brilatec.whitelabeled.apicall;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.io.CallFlags;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one tracking event (its name, raw message, time and data) to the events endpoint as the
 * form parameter "data". The timestamp is taken when the object is built, not when it is sent.
 */
public class TrackEventCall implements CallFlags {

	/**
	 * The URL comes from the system property when it is set, and otherwise from the default.
	 */
	static final String BASE_URL = System.getProperty("brilatec.log.url", "http://api.example/api/v1/events");

	private static final String TAG = TrackEventCall.class.getSimpleName();

	protected Context context;
	HashMap<String, Object> eventData;
	String name;
	String rawMessage;
	String datetime;
	/**
	 * Every event is sent with severity 200, since nothing here changes it.
	 */
	int severity = 200;

	public TrackEventCall(Context context, String name, String rawMessage,
			HashMap<String, Object> eventData) {
		this.context = context;
		this.name = name;
		this.rawMessage = rawMessage;
		this.eventData = eventData;

		// No time zone is set on the formatter, so the time is written in the device's default
		// zone with its offset, e.g. "+0000". The GMT calendar only supplies the instant.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
		Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
		datetime = formatter.format(currentLocalTime);
	}

	/**
	 * Failures are only logged; the response code is not returned.
	 */
	public void executeCall() {
		try {
			HttpPost post = new HttpPost(BASE_URL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", getData()));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(post);
				Log.d(TAG, "responsecode: " + response.getStatusLine().getStatusCode());
				// Draining the body before shutdown lets the connection be released cleanly.
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
			} finally {
				// Runs in finally, so the client is shut down even when execute throws.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * A null or empty map omits "data".
	 */
	String getData() throws JSONException {
		// DEVICE and VERSION come from the implemented CallFlags.
		JSONObject main = new JSONObject();
		main.put("name", name);
		main.put("rawMessage", rawMessage);
		main.put("datetime", datetime);
		main.put("severity", severity);
		main.put("source", DEVICE);
		main.put("sourceVersion", VERSION);
		if (eventData != null && eventData.size() > 0) {
			JSONObject dataObject = new JSONObject();
			// Values are copied as given. With org.json, putting a null value removes the key, so
			// null entries are dropped.
			for (Map.Entry<String, Object> entry : eventData.entrySet())
				dataObject.put(entry.getKey(), entry.getValue());
			main.put("data", dataObject);
		}
		return main.toString();
	}
}
