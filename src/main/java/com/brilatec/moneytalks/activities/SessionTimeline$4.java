package com.brilatec.moneytalks.activities;

/**
 * Turns on the swipe spinner. showLoading posts it to the view.
 */
final class SessionTimeline$4 implements Runnable {

    final SessionTimeline activity;

    SessionTimeline$4(SessionTimeline activity) {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.swipeRefresh.setRefreshing(true);
    }
}
