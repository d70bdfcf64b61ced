package com.drarevex.brilatec.android.fragments;

import android.support.v4.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.util.UtilFunctions;

public class TrackedFragment extends Fragment {

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Menu visibility turning on is used as the signal that this screen is shown. It is logged
		// under the subclass's simple class name.
		if (menuVisible) {
			// Any failure, such as no attached activity or an application that is not an
			// BrilatecApplication, is swallowed so that logging cannot break the screen.
			try {
				FlurryAgent.logEvent(this.getClass().getSimpleName());
				Tracker t = ((BrilatecApplication) getActivity()
						.getApplication()).getTracker();
				t.setScreenName(this.getClass().getSimpleName());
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
