/*
 * Runnable whose only effect is to show the fragment's swipe-refresh spinner by setting it
 * refreshing.
 */
package com.brilatec.moneytalks.fragments;

final class AllTimelineRefreshRunnable implements Runnable {
    final AllTimelineFragment fragment;

    AllTimelineRefreshRunnable(AllTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(true);
    }
}
