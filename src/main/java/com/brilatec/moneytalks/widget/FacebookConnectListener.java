/*
 * Callback a FacebookSwitch invokes when Facebook must be connected.
 */
package com.brilatec.moneytalks.widget;

public interface FacebookConnectListener {
    public void onConnectRequested();
}
