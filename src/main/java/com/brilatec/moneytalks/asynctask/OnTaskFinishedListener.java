/*
 * Declares one no-argument callback method for implementers to receive.
 */
package com.brilatec.moneytalks.asynctask;

public interface OnTaskFinishedListener {
	
	public void onTaskFinishedListener();

}
