/*
 * Base activity that adds analytics and common action bar handling. Facebook app activation runs
 * on each resume. A Flurry session is opened in onStart, with a page view and an event named after
 * the activity's local class name, and closed in onStop. The action bar home item finishes the
 * activity, and hideKeyboard closes the soft keyboard for the focused view.
 */
package com.brilatec.moneytalks.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

public class TrackedSherlockActivity extends ActionBarActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setElevation(2f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this,
				"YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Location reporting is switched off before the session starts.
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(this,
				"YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
		try {
			// Any failure while logging the event is swallowed so that startup goes on.
			FlurryAgent.logEvent(this.getLocalClassName());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	protected final void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)
		getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			View focusedView = this.getWindow().getCurrentFocus();
			// With no focused view there is no window token to pass, so the keyboard is left as it
			// is.
			if (focusedView != null)
			{
				imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
		}
	}
}
