/*
 * Callback that FacebookLogin.notifyLoginSuccess invokes once the user id is stored.
 */
package com.brilatec.brainscape.facebook;

public interface LoginListener {
    
    public void onLoginSucceeded();
    
}
