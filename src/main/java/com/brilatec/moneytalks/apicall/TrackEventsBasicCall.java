package com.brilatec.moneytalks.apicall;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.io.RequestMethod;
import com.brilatec.moneytalks.network.HttpRequest;

/**
 * Base for POST calls to the events endpoint. Subclasses add their parameters by overriding
 * addParamsRestClient.
 */
public abstract class TrackEventsBasicCall implements CallFlags {

	static final String BASE_URL = System.getProperty("brilatec.log.url", "http://api.example/api/v1/events");
	
	private static final String TAG = TrackEventsBasicCall.class.getSimpleName();
		
	protected RequestMethod mRequestMethod = RequestMethod.POST;

	protected Context context;	
	protected HttpRequest restClient;
	
	public TrackEventsBasicCall(Context context) {
		this.context = context;
	}
	
	public void executeCall() {
		
		try {

			Log.d(TAG, "url: "
					+ BASE_URL );
			restClient = new HttpRequest(BASE_URL );
			// A new HttpRequest is built per call, and parameters are added before the context is
			// set and the request executed. Failures are only logged, and the response code is not
			// returned.
			addParamsRestClient();

			restClient.setContext(context);
			restClient.execute(mRequestMethod.ordinal());
			int reponseCode = restClient.getResponseCode();

			Log.d(TAG, "responsecode: " + reponseCode);

		} catch (Exception e) {
			Log.w(TAG, Log.getStackTraceString(e));

		}
	}
	
	protected void addParamsRestClient() {

	}
	
}
