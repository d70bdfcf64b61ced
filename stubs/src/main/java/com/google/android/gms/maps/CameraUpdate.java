package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' CameraUpdate (Google Play services is not served): a camera move
 * that the {@link GoogleMap} stand-in, which draws no map, takes and ignores.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
