package com.brilatec.moneytalks.facebook;

/**
 * Definition of a handling class used in FacebookLoginHelper class for Facebook
 * 
 *
 */
public interface LoginStartListener {
}
