package com.brilatec.moneytalks.facebook;

/**
 * Definition of a handling class used in FacebookLoginHelper class for Facebook
 * 
 *
 */

public interface LoginErrorListener {
	/**
	 * Called when Facebook user login fails
	 */
	void onError();
}
