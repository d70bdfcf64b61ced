/*
 * Base of the tracking calls. executeCall sends to BASE_URL with a fresh RestClient, lets the
 * subclass add parameters first, and logs the response code. Any exception is logged as a warning
 * and not rethrown.
 */
package com.drarevex.brilatec.android.apicall;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.io.CallFlags;
import com.drarevex.brilatec.android.io.RequestMethod;
import com.drarevex.brilatec.android.io.RestClient;

public abstract class TrackEventsBasicCall implements CallFlags {

	private static final String TAG = TrackEventsBasicCall.class.getSimpleName();
	
	/**
	 * Read once, from the system property brilatec.log.url. The default is used when it is unset.
	 */
	static final String BASE_URL = System.getProperty("brilatec.log.url", "http://tracking.example/api/v1/events");

	protected Context context;
	protected RequestMethod mRequestMethod = RequestMethod.POST;
	protected RestClient restClient;


	public TrackEventsBasicCall(Context context) {
		this.context = context;
	}

	public void executeCall() {
		String url = BASE_URL;
		
		try {
			Log.d(TAG, "url: " + url);
			restClient = new RestClient(url);
			addParamsRestClient();
			restClient.setContext(context);
			restClient.Execute(mRequestMethod);
			int status = restClient.getResponseCode();
			Log.d(TAG, "responsecode: " + status );
		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));
		}
	}

	protected void addParamsRestClient() {
		
	}

}
