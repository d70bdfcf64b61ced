/*
 * Declares one callback method that takes no arguments and returns nothing; implementers decide
 * what it does.
 */
package com.brilatec.whitelabeled.asynctask;

public interface OnTaskFinishedListener {

    public void onTaskFinishedListener();

}
