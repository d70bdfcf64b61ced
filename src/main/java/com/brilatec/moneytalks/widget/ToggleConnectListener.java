/*
 * Callback a FacebookToggle invokes when Facebook must be connected.
 */
package com.brilatec.moneytalks.widget;

public interface ToggleConnectListener {
    public void onConnectRequested();
}
