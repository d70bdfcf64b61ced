/*
 * Callback that a FacebookToggle fires on each toggle made while no Facebook id is stored.
 */
package com.brilatec.brainscape.widget;

public interface FacebookToggleListener {
    public void onConnect();
}
