/*
 * Action-bar base activity that carries the same analytics steps as TrackedActivity. onStart opens
 * a Flurry session and sends the class name to both Flurry and Google Analytics, onStop ends the
 * session, and onResume activates Facebook app events. It also gives the action bar an elevation
 * and lets the home button close the screen. The network and keyboard helpers are shared by
 * subclasses.
 */
package com.brilatec.whitelabeled.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackedSherlockActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setElevation takes pixels, so this is 2 px and not 2 dp.
		getSupportActionBar().setElevation(2);
	}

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

		// Any exception from the Flurry event or the tracker is ignored, so screen tracking can
		// never stop the activity from starting.
		try {
			FlurryAgent.logEvent(getLocalClassName());

			Tracker t = ((BrilatecApplication) getApplication()).getTracker();

			t.setScreenName(getLocalClassName());
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Ends the Flurry session started in onStart.
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// The home/up button only finishes this activity, which returns to whatever screen is
		// below it. Every other item goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(this);
	}

	protected void noInternetMessage() {
		UtilFunctions.noInternetMessage(this);
	}

	/**
	 * Hides the keyboard of the focused view; without a focused view, nothing happens.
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

}
