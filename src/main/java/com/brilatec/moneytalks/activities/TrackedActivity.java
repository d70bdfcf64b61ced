package com.brilatec.moneytalks.activities;

import android.app.Activity;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

/**
 * Base for the screens without an action bar. Each start opens a Flurry session and logs the
 * screen by its local class name, each stop ends it, and each resume reports app activation to
 * Facebook, as TrackedSherlockActivity does for the action-bar screens.
 */
public class TrackedActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		// Analytics failures are ignored so they cannot stop the screen from starting.
		try {
			FlurryAgent.logEvent(getLocalClassName());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
