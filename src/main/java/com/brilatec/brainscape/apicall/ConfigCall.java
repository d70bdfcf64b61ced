/*
 * Fetches a JSON config document over HTTP GET and keeps its event name and id. executeCall runs
 * connect on BASE_URL, stores the body in the response field, then parseResponse reads two
 * required keys from it; the getters return null until a call succeeds. Once an event id is saved,
 * connect sends a conditional request, and it stores the ETag of every 200 reply through
 * UserSession.
 */
package com.brilatec.brainscape.apicall;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.util.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public  class ConfigCall implements CallFlags {

	private static final String TAG = ConfigCall.class.getSimpleName();
	String eventName;
	String eventId;
 
	public String getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	protected Context context;

	String response;

	static final String BASE_URL = System.getProperty("brilatec.config.url", "https://gist.example/config/raw");

	public ConfigCall(Context context) {
		this.context = context;
	}

	// returns 0 on success, 1 on any failure
	public int executeCall() {
		try {

			// Errors during the request are swallowed by connect, which then returns null. A null
			// body, like that of any non-200 reply such as a not-modified answer, makes parsing
			// fail, so 1 is returned.
			response = connect(BASE_URL);
			Log.d("response", "Config call response (url): " + " ; response : "
					+ response);
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
			return 1;
		}

		try {
			parseResponse();
			return 0;
		} catch (Exception e) {
			return 1;
		}

	}

	protected void parseResponse() throws JSONException, ParseException {
	
		JSONObject responseData = new JSONObject(response);
		// getString throws when a key is missing. eventName is assigned before event_id is read,
		// so a reply lacking only event_id still replaces eventName while the method reports 1.
		eventName = responseData.getString("event_name");
		eventId = responseData.getString("event_id");

	}

	public String connect(String url) {
		String response = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		// The header is added only when an event id has been saved, and its value is the stored
		// ETag.
		if(UserSession.restoreEventID(context)!= null){
		httpget.addHeader("If-None-Match", UserSession.restoreETag(context));
		}
		try {
			HttpResponse response1 = httpclient.execute(httpget);
			String statuseLineString = response1.getStatusLine().toString();
			Log.i("Praeda", response1.getStatusLine().toString()); // Print
																	// response
																	// code
			if (statuseLineString.contains("200")) {
				// Reached when the status line text contains 200, as in HTTP/1.1 200 OK. A reply
				// without an ETag header throws here, and the empty catch leaves null as the
				// result.
				UserSession.saveETag(response1.getFirstHeader("ETag").getValue(), context);
				Log.i("header", response1.getFirstHeader("ETag").getValue());
				HttpEntity entity = response1.getEntity();

				if (entity != null) {

					InputStream instream = entity.getContent();
					response = convertStreamToString(instream);

					// Print your response in logcat
					Log.i("Praeda", response);

					// Close your connection
					instream.close();
				}
				
			}
			
		} catch (Exception e) {
		} finally {
			// Each call creates its own client, so its connection manager is shut down whatever
			// the outcome.
			httpclient.getConnectionManager().shutdown();
		}
		return response;
	}

	private static String convertStreamToString(InputStream is) {
		BufferedReader reader1 = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader1.readLine()) != null) {
				// Every line gets a newline, the last one included, so a body "a" becomes "a\n".
				// An IOException mid-read returns what was read so far.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
