/*
 * Click handler that asks the owning fragment to load its first page again on every click,
 * whichever view was clicked.
 */
package com.brilatec.moneytalks.fragments;

import android.view.View;

final class AllTimelineRetryListener implements View.OnClickListener {
    final AllTimelineFragment fragment;

    AllTimelineRetryListener(AllTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadFirstPage();
    }
}
