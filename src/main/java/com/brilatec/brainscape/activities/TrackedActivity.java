package com.brilatec.brainscape.activities;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

/**
 * Base of the screens without an action bar: each visible period is one Flurry session, and each
 * start is logged under the screen's class name.
 */
public class TrackedActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.setReportLocation(false);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onPageView();
        // Analytics failures never stop the screen from starting.
        try {
            FlurryAgent.logEvent(getLocalClassName());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
