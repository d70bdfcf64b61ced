/*
 * Loads the app configuration in the background. When loading reports success, the event id and
 * event name are written to the "user-session" shared preferences. Later code can then read them
 * without loading again.
 */
package com.brilatec.moneytalks.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.brilatec.moneytalks.api2.ConfigLoader;

final class SessionLoadTask extends AsyncTask {
	final StartActivity activity;
	ConfigLoader loader ;

	private SessionLoadTask(StartActivity SignInActivity) {
		activity = SignInActivity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Integer result = null;

		if (!isCancelled()) {
			// Starts at 1 so that a thrown exception, which is silently caught, leaves a non-zero
			// result and onPostExecute stores nothing.
			result = 1;
			try {
				loader = new ConfigLoader(activity.getApplicationContext());
				result = loader.load();
			} catch (Exception ex) {
			}
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object param) {
		int result = ((Integer) param).intValue();

		if (result == 0) {
			String eventId = loader.getEventId();
			String eventName = loader.getEventName();
			SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("user-session", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("event_id", eventId);
			editor.putString("event_name", eventName);
			// commit writes synchronously on the main thread and returns whether the write
			// succeeded; that return value is ignored.
			editor.commit();
		}
	}

	/**
	 * The byte parameter is unused and only gives package code access to the private constructor.
	 */
	SessionLoadTask(StartActivity activity, byte b) {
		this(activity);
	}
}
