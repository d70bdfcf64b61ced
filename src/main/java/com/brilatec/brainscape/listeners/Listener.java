/*
 * Callback type with a single no-argument method, onComplete, which whoever holds an
 * implementation invokes.
 */
package com.brilatec.brainscape.listeners;

public interface Listener {
    void onComplete();
}
