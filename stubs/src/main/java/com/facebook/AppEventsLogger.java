package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK 3 app-events logger (an outside tracking service): reports nothing. */
public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
    }
}
