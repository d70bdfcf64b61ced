/*
 * Base Activity that reports each screen to analytics and offers small helpers to its subclasses.
 * onStart opens a Flurry session, logs a page view and the class name as an event, and sends a
 * Google Analytics screen view. onStop ends the Flurry session, and onResume activates Facebook
 * app events. The helpers check the network and hide or toggle the soft keyboard.
 */
package com.brilatec.whitelabeled.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including a return from another screen.
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Location reporting is turned off before the session starts.
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();

		// Failures here, such as the application not being a BrilatecApplication or the tracker
		// failing, are swallowed so that onStart still completes.
		try {
			FlurryAgent.logEvent(getLocalClassName());

			Tracker t = ((BrilatecApplication) getApplication()).getTracker();

			// The screen is named by the local class name, for example
			// "activities.TimelinePostDetails".
			t.setScreenName(getLocalClassName());
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Closes the Flurry session that onStart opened.
		FlurryAgent.onEndSession(this);
	}

	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(this);
	}

	protected void noInternetMessage() {
		UtilFunctions.noInternetMessage(this);
	}

	/**
	 * Hides the keyboard of the focused view; when nothing has focus, or the service is missing,
	 * it does nothing.
	 */
	protected void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = getWindow().getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	protected void showKeyboard() {
		View view = this.getWindow().getCurrentFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (view != null) {
			// This toggles the keyboard, so calling it while the keyboard is already showing can
			// hide it instead.
			inputMethodManager.toggleSoftInputFromWindow(
					view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		}
	}

}
