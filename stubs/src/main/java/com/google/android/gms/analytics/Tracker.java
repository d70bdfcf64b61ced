package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (an outside tracking service; Google Play services is
 * not served): accepts the calls the apps make and sends no hit anywhere.
 */
public final class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> hit) {
    }
}
