package com.brilatec.moneytalks.facebook;

/**
 * onLoadingEnd is sent only on failure; success ends with onClose.
 */
public interface LoadingListener {
	/**
	 * Called when loading ends
	 */
	void onLoadingEnd();
	void onLoadingStart();
	
}
