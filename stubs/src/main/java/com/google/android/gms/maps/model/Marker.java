package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (Google Play services is not served): a pin added to a
 * {@link com.google.android.gms.maps.GoogleMap} stand-in, holding what its options gave.
 */
public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }
}
