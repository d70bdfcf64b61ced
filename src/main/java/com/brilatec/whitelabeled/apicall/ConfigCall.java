/*
 * Fetches a JSON configuration by HTTP GET and reads the event name and id from it. executeCall
 * calls connect, then hands the body text to parseResponse. connect sends the stored ETag as
 * If-None-Match when an event id is saved, and stores any new ETag from a 200 response. getEventId
 * and getEventName hold values only after executeCall has returned 0.
 */
package com.brilatec.whitelabeled.apicall;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.io.CallFlags;
import com.brilatec.whitelabeled.util.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCall implements CallFlags  {

	/**
	 * Read from the brilatec.config.url system property, falling back to the built-in default.
	 */
	static final String BASE_URL = System.getProperty("brilatec.config.url", "https://gist.example/config/raw");

	private static final String TAG = ConfigCall.class.getSimpleName();
	
	protected Context context;
	String response;
	
	
	String eventId;
	String eventName;
	
	

	/**
	 * Null until a call has parsed successfully.
	 */
	public String getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public ConfigCall(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns 0 on success and 1 on failure. A 304 or any other non-200 reply gives a null body,
	 * so parsing throws and the result stays 1.
	 */
	public int executeCall() {
		
		int isSuccessfulCall = 1;

		try {
			response = connect(BASE_URL);
			Log.d("response", "Config call response (url): "+" ; response : "+ response);

		} catch (Exception e) {
			// connect catches its own request errors, so this catch mainly sees failures raised
			// before connect's try, such as building the client or the request.
			Log.w(TAG, Log.getStackTraceString(e));

			return isSuccessfulCall;
		}

		try {
			parseResponse();
			isSuccessfulCall = 0;

		} catch (Exception e) {
		}
		return isSuccessfulCall;
	}
	
	
	/**
	 * Both keys are required; if either is missing, a JSONException is thrown and executeCall
	 * reports failure.
	 */
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject jresponse = new JSONObject(response);

		eventName = jresponse.getString("event_name");
		eventId = jresponse.getString("event_id");

	}
	

	public String connect(String url) {

		HttpClient httpclient = new DefaultHttpClient();

		String jsonReturned = null;
		HttpGet httppost = new HttpGet(url);

		// adding etag to the request headers
		if (UserSession.restoreEventID(this.context) != null)
			httppost.addHeader("If-None-Match", UserSession.restoreETag(this.context));

		try {
			HttpResponse response = httpclient.execute(httppost);

			Log.i("Praeda", response.getStatusLine().toString());
			// Matches the status line as text, for example "HTTP/1.1 200 OK". Any other line, such
			// as a 304 for an unchanged ETag, leaves the result null.
			if (response.getStatusLine().toString().contains("200")) {

				// saving the etag value of the response
				Header etag = response.getFirstHeader("ETag");
				if (etag != null) {
					UserSession.saveETag(etag.getValue(), this.context);
					Log.i("header", etag.getValue());
				}

				HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream instream = entity.getContent();
					jsonReturned = convertStreamToString(instream);

					Log.i("Praeda", jsonReturned);
					// Closing the input stream will trigger connection release
					instream.close();
				}
			}
		} catch (Exception e) {
		} finally {
			// Shut down on every path, so each call uses a fresh client.
			httpclient.getConnectionManager().shutdown();
		}
		
		return jsonReturned;
	}
	

	/**
	 * Reads line by line and appends a newline after each line, so the text ends with one; a read
	 * error returns what was read so far.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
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
