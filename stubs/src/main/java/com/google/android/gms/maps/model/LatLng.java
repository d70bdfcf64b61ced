package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (Google Play services is not served): a plain
 * latitude/longitude value.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
