/*
 * Gives ActionBarActivity screens the same analytics as TrackedActivity: Facebook activation on
 * resume, a Flurry session from start to stop, and a Flurry event plus Google Analytics screen
 * view named after the local class name. It also gives the action bar a slight elevation and makes
 * the Up button close the screen. The network, no-internet and keyboard helpers match the plain
 * base class.
 */
package com.drarevex.brilatec.android.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.util.UtilFunctions;

public class TrackedSherlockActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Elevation of 2 draws a small shadow under the support action bar.
		getSupportActionBar().setElevation(2.0F);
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

		// Any failure while logging the event or sending the screen view is swallowed so the
		// activity still starts.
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

	/**
	 * The Up arrow (android.R.id.home) finishes this activity and reports the item handled; every
	 * other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(this);
	}

	protected void noInternetMessage() {
		UtilFunctions.noInternetMessage(this);
	}

	/**
	 * Hides the soft keyboard for the focused view, if any; without focus the call is skipped.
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
