/*
 * Enables swipe-to-refresh only while the first visible child sits at or below the list's top
 * edge, and disables it otherwise. Scroll-state changes are ignored.
 */
package com.brilatec.moneytalks.fragments;

import android.view.View;
import android.widget.AbsListView;

final class AllTimelineScrollListener implements AbsListView.OnScrollListener {
    final AllTimelineFragment fragment;

    AllTimelineScrollListener(AllTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View c = fragment.listView.getChildAt(0);
        // An empty list has no child and counts as top 0, so refresh stays on. A top of -40 means
        // the child is partly scrolled off, so refresh turns off.
        int scrollY = (c == null) ? 0 : c.getTop();
        if (scrollY >= 0) {
            fragment.swipeRefresh.setEnabled(true);
        } else {
            fragment.swipeRefresh.setEnabled(false);
        }
    }
}
