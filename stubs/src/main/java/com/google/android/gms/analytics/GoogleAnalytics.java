package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (an outside tracking service; Google Play services is not
 * served): hands out {@link Tracker} stand-ins that report nothing.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
