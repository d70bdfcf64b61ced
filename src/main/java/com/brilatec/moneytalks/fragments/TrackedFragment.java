/*
 * Base fragment that logs an analytics event named after the concrete subclass, e.g.
 * "AttendeeCardFragment", with FlurryAgent each time its menu becomes visible. It swallows logging
 * errors and offers network-check and no-internet toast helpers.
 */
package com.brilatec.moneytalks.fragments;

import android.support.v4.app.Fragment;

import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

public class TrackedFragment extends Fragment
{
	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
		if(menuVisible)
		{
			try{
				FlurryAgent.logEvent(getClass().getSimpleName());
			}
			catch(Exception e)
			{}
		}
	}

	protected boolean isNetworkAvailable() {
		return StringUtil.isNetworkAvailable(getActivity());
	}

	protected void noInternetMessage() {
		StringUtil.showNoInternetToast(getActivity());
	}
}
