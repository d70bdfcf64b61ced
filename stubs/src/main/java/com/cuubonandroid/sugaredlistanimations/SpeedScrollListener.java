package com.cuubonandroid.sugaredlistanimations;

import android.os.SystemClock;
import android.widget.AbsListView;

/**
 * Replacement for the sugaredlistanimations library's scroll listener (no registry serves it),
 * written from its callers: set on a list, it measures how fast rows pass (rows per second) so
 * that {@link GPlusListAdapter} can shorten its row animation on a fast fling. Subclasses that
 * override onScroll call super to keep the measure running.
 */
public class SpeedScrollListener implements AbsListView.OnScrollListener {

    private int previousFirstVisibleItem;
    private long previousEventTime;
    private double speed;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == previousFirstVisibleItem) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long elapsed = now - previousEventTime;
        speed = elapsed > 0 ? Math.abs(firstVisibleItem - previousFirstVisibleItem) * 1000.0 / elapsed : 0;
        previousFirstVisibleItem = firstVisibleItem;
        previousEventTime = now;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            speed = 0;
        }
    }

    /** Rows per second at the last scroll step; 0 while the list rests. */
    public double getSpeed() {
        return speed;
    }
}
