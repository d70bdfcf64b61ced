package com.brilatec.moneytalks.activities;

import android.view.View;

/**
 * Tapping the empty or error message retries the load.
 */
final class SessionTimeline$2 implements View.OnClickListener {
    final SessionTimeline activity;

    SessionTimeline$2(SessionTimeline activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.loadIfConnected();
    }
}
