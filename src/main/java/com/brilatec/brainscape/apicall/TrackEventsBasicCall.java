/*
 * Template for tracking requests whose outcome the caller never sees. executeCall builds an
 * HttpRequest to BASE_URL, lets a subclass fill its parameters through addParamsRestClient, then
 * sends it with mRequestMethod.
 */
package com.brilatec.brainscape.apicall;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.io.RequestMethod;
import com.brilatec.brainscape.network2.HttpRequest;

public abstract class TrackEventsBasicCall implements CallFlags {

	private static final String TAG = TrackEventsBasicCall.class.getSimpleName();
	
	static final String BASE_URL = System.getProperty("brilatec.log.url", "http://tracking.example/api/v1/events");

	protected Context context;
	protected RequestMethod mRequestMethod = RequestMethod.POST;
	protected HttpRequest restClient;


	public TrackEventsBasicCall(Context context) {
		this.context = context;
	}

	public void executeCall() {
		String url = BASE_URL;
		
		try {
			Log.d(TAG, "url: " + url);
			restClient = new HttpRequest(url);
			// Must follow the HttpRequest creation, since subclasses add their parameters to
			// restClient.
			addParamsRestClient();
			restClient.setContext(context);
			// The status is only logged. Failures are logged and never reach the caller.
			// The enum's order (GET, POST, DELETE) is HttpMethod's numbering.
			restClient.execute(mRequestMethod.ordinal());
			int status = restClient.getStatusCode();
			Log.d(TAG, "responsecode: " + status );
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * The default hook adds nothing, so a subclass that doesn't override it sends a POST with no
	 * parameters.
	 */
	protected void addParamsRestClient() {
		
	}

}
