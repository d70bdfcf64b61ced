/*
 * LocationUtil calls onStart when starting, and onFinish once a location is settled.
 */
package com.drarevex.brilatec.android.util;

public interface OnLocationListener {
    void onStart();
    void onFinish();
}
