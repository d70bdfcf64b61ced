/*
 * Looks up a Vimeo video's title, description and thumbnail through the oEmbed endpoint and wraps
 * them in a Video. executeCall builds the URL, connect fetches the body, and parseResponse turns
 * it into the video field that getVideo returns. When a call fails, that field stays null or keeps
 * an earlier result. Unlike ConfigCall, no conditional headers or ETags are involved.
 */
package com.brilatec.brainscape.apicall;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.data.Video;
import com.brilatec.brainscape.io.CallFlags;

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

public class VimeoVideoDetailsCall implements CallFlags {

	String videosId;
	Video video;
	public Video getVideo() {
		return video;
	}

	protected Context context;

	String response;

	/**
	 * The default already ends with the encoded vimeo.com/ prefix of the url parameter, so
	 * appending an id such as 123 yields the full video page link.
	 */
	static final String BASE_URL = System.getProperty("brilatec.oembed.url", "http://vimeo.com/api/oembed.json?url=http%3A//vimeo.com/");

	public VimeoVideoDetailsCall(Context context, String videosId) {
		this.context = context;
		this.videosId = videosId;
		
	}

	// returns 0 on success, 1 on any failure
	public int executeCall() {
		// Starts as failure and becomes 0 only after parseResponse completes.
		int result = 1;
		try {

			// connect returns null on a request error or a non-200 status, and parsing then fails.
			response = connect(BASE_URL + videosId);
			Log.d("response", "Config call response (url): " + " ; response : "
					+ response);

			try {
				parseResponse();
				result = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}

		return result;
	}

	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = new JSONObject(response);

		// All three keys are required. getString throws on a missing one, and video is left
		// unchanged.
		String title = responseData.getString("title");
		String description = responseData.getString("description");
		String imageURL = responseData.getString("thumbnail_url");
		video = new Video(title, description, imageURL);

	}

	public String connect(String url) {
		String response = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response1 = httpclient.execute(httpget);
			String statuseLineString = response1.getStatusLine().toString();
			Log.i("Praeda", response1.getStatusLine().toString()); // Print
																	// response
																	// code
			if (statuseLineString.contains("200")) {
				// Only a status line containing 200 yields a body; any other reply returns null.
				HttpEntity entity = response1.getEntity();
				// If response entity is not null
				if (entity != null) {

					// get response content and convert it to json string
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
				// Appends a newline after every line, the last one included. On an IOException the
				// partial text is returned.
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
