/*
 * Logs a Flurry event named after the concrete subclass whenever its menu becomes visible,
 * ignoring logging failures.
 */
package com.brilatec.brainscape.fragments;

import android.support.v4.app.Fragment;

import com.flurry.android.FlurryAgent;

public class FlurryFragment extends Fragment{

	
	@Override
	public void setMenuVisibility(boolean menuVisible) {		
		super.setMenuVisibility(menuVisible);		
		if (menuVisible) {
			try {
				FlurryAgent.logEvent(this.getClass()
						.getSimpleName());
			} catch (Exception e) {
				
			}
		}
	}
}
