/*
 * Marker interface with no methods, held by FBLoginButton as loading listener.
 */
package com.brilatec.brainscape.facebook;

public interface LoadingListener {

}
