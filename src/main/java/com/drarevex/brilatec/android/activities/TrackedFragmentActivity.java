/*
 * Base screen for fragment activities. onStart opens a Flurry session, logs a page view and an
 * event named after the activity, and sends a Google Analytics screen view through the
 * application's shared tracker. onStop closes that Flurry session. Subclasses also get network
 * checks.
 */
package com.drarevex.brilatec.android.activities;

import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.util.UtilFunctions;

/**
 * Fragment-activity version of TrackedActivity: reports each screen to Flurry and Google
 * Analytics.
 */
public class TrackedFragmentActivity extends FragmentActivity {

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setReportLocation(false);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();

		try {
			// Exceptions from the event and screen-view reporting are caught, so the screen still
			// starts. The cast below assumes the application is a BrilatecApplication.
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
}
