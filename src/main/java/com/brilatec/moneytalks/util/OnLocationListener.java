package com.brilatec.moneytalks.util;

/**
 * onFinish fires once listening ends, whether or not a location was found.
 */
public interface OnLocationListener {
	/**
	 * Called when location listening started
	 */
	public void onStart();
	/**
	 * Called when location listening is finished
	 */
	public void onFinish();
}
