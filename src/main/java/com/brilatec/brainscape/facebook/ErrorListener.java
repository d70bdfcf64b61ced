/*
 * Callback that FacebookLogin.notifyError invokes when the Facebook login fails.
 */
package com.brilatec.brainscape.facebook;

public interface ErrorListener {
    
    public void onError();
    
}
