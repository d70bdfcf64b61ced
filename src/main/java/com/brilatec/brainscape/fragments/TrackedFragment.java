/*
 * Logs a Flurry event named after the concrete subclass each time the fragment becomes
 * menu-visible, and gives subclasses network-check and no-internet helpers through CommonUtils.
 */
package com.brilatec.brainscape.fragments;

import android.support.v4.app.Fragment;

import com.brilatec.brainscape.util.CommonUtils;
import com.flurry.android.FlurryAgent;

public class TrackedFragment extends Fragment {
	
	  @Override
	    public void setMenuVisibility(boolean menuVisible) {
	        super.setMenuVisibility(menuVisible);
	        if (menuVisible) {
	            // Logging failures are swallowed so analytics errors cannot break the visibility
	            // change.
	            try {
	                FlurryAgent.logEvent(getClass().getSimpleName());
	            } catch (Exception e) {
	                // ignore
	            }
	        }
	    }
	  
	  protected boolean isNetworkAvailable()
		{
			return CommonUtils.isNetworkAvailable(getActivity());
		}
		
		protected void noInternetMessage()
		{
			CommonUtils.showNoInternetMessage(getActivity());
		}

}
