package com.brilatec.moneytalks.facebook;

/**
 * Called by FBLoginButton on the UI thread after login returns a user id.
 */
public interface CloseListener {
	/**
	 * Called after a successful login
	 */
	void onClose();
}
