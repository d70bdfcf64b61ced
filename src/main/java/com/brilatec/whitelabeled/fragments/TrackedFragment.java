/*
 * Base fragment that logs a screen view to Flurry and to the application's Google Analytics
 * tracker each time it becomes menu-visible, naming the screen after the concrete subclass, and
 * adds network-check helpers.
 */
package com.brilatec.whitelabeled.fragments;

import android.support.v4.app.Fragment;

import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackedFragment extends Fragment{
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {

			// Any exception, such as getActivity returning null before attach, is swallowed so
			// tracking never disturbs visibility changes.
			try {
				FlurryAgent.logEvent(this.getClass().getSimpleName());
				Tracker t = ((BrilatecApplication)getActivity().getApplication()).getTracker();
				// Set screen name.
				t.setScreenName(this.getClass().getSimpleName());
				// Send a screen view.
				t.send(new HitBuilders.AppViewBuilder().build());
			} catch (Exception e) {

			}
		}
	}

	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(getActivity());
	}
	
	protected void noInternetMessage() {
		UtilFunctions.noInternetMessage(getActivity());
	}
}
