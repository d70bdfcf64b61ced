/*
 * Sends one tracking event off the main thread. doInBackground builds a TrackEventCall from the
 * stored fields, runs it and ignores its own arguments.
 */
package com.drarevex.brilatec.android.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.drarevex.brilatec.android.apicall.TrackEventCall;

import java.util.HashMap;

public class TrackeventAsyncTask extends AsyncTask<String, Void, Void> {

	TrackEventCall call;

	String name;
	String rawMessage;

	HashMap<String, Object> eventData;
	Context context;
	

	public TrackeventAsyncTask(Context context, HashMap<String, Object> eventData, String name, String rawMessage) {
		this.context = context;
		this.eventData = eventData;
		this.name = name;
		this.rawMessage = rawMessage;
		
	}

	@Override
	protected Void doInBackground(String... arg0) {

		try {
			 // The application context is passed, so the call doesn't hold the caller's context.
			 call = new TrackEventCall(context.getApplicationContext(), name, rawMessage, eventData);
				call.executeCall();

		} catch (Exception e) {
			
		}	
		 return null;
		 
	}



}
