/*
 * Callback that a task calls when it finishes, with no arguments.
 */
package com.drarevex.brilatec.android.asynctask;

public interface OnTaskFinishedListener {
	public void onTaskFinishedListener();
}
