package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (Google Play services is not served): the title and
 * snippet a marker shows; no map is drawn, so the position is not kept.
 */
public final class MarkerOptions {

    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    String getTitle() {
        return title;
    }

    String getSnippet() {
        return snippet;
    }
}
