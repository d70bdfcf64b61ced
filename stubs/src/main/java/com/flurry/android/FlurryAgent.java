package com.flurry.android;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (an outside tracking service that is not rebuilt):
 * only the calls the apps make; each one is accepted and nothing is reported anywhere.
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(android.content.Context context, String apiKey) {
    }

    public static void onEndSession(android.content.Context context) {
    }

    public static void onPageView() {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void setUserId(String userId) {
    }

    public static void logEvent(String eventName) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }
}
