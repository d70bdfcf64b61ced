/*
 * Sends one tracking event off the main thread by building and executing a TrackEventCall inside
 * doInBackground. The task's String arguments are ignored.
 */
package com.brilatec.moneytalks.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.brilatec.moneytalks.apicall.TrackEventCall;

import java.util.HashMap;

public class TrackeventAsyncTask extends AsyncTask<String, Void, Void> {

	Context context;
	TrackEventCall call;
	HashMap<String, Object> eventData;
	String name;
	String rawMessage;

	public TrackeventAsyncTask(Context context,
			HashMap<String, Object> eventData, String name, String rawMessage) {
		this.context = context;
		this.eventData = eventData;
		this.name = name;
		this.rawMessage = rawMessage;
	}

	@Override
	protected Void doInBackground(String... arg0) {

		try {
			// Uses the application context, and drops any exception so the task ends quietly with
			// a null result.
			call = new TrackEventCall(context.getApplicationContext(), name,
					rawMessage, eventData);
			call.executeCall();
		} catch (Exception e) {

		}
		return null;
	}

}
