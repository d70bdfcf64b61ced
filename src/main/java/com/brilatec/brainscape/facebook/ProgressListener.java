/*
 * Marker interface with no methods, stored through FacebookLogin.setProgressListener.
 */
package com.brilatec.brainscape.facebook;

public interface ProgressListener {

}
