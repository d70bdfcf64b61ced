/*
 * Callback that a FacebookSwitch fires when it is turned on or off while no Facebook id is stored.
 */
package com.brilatec.brainscape.widget;

public  interface FacebookSwitchListener
{
    public void onConnect();
}
