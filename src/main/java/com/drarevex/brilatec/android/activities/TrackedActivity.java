/*
 * Serves as a base Activity that reports each screen to analytics. A Flurry session runs from
 * onStart to onStop and logs a page view plus an event named after the activity's local class
 * name, which is also sent as a Google Analytics screen view; Facebook app activation runs on
 * every resume. Subclasses also get helpers for network checks, a no-internet message and hiding
 * the keyboard.
 */
package com.drarevex.brilatec.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.util.UtilFunctions;

public class TrackedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {

		super.onResume();
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Location reporting is switched off before the session opens.
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();

		// The cast requires the application to be BrilatecApplication; any failure in event or
		// screen logging is swallowed, so the screen still starts.
		try {
			FlurryAgent.logEvent(this.getLocalClassName());
			Tracker t = ((BrilatecApplication) getApplication()).getTracker();
			t.setScreenName(this.getLocalClassName());
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(this);
	}

	protected void noInternetMessage() {
		UtilFunctions.noInternetMessage(this);
	}

	/**
	 * Hides the soft keyboard for whichever view has focus; with no focused view nothing happens.
	 */
	protected void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focused = getWindow().getCurrentFocus();
			if (focused != null)
				imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}

	}

}
