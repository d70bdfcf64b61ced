/*
 * Handles the end of a first-page load for the all-timeline fragment. On status 0 it copies the
 * loader's paging state and list into the fragment, then either installs a new adapter or shows
 * the empty state. On any other status it shows a toast, and shows the error view only if nothing
 * is on screen yet.
 */
package com.brilatec.moneytalks.fragments;

import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.callback.Callback2;

final class AllTimelineLoadCallback implements Callback2 {
    final AllTimelineFragment fragment;

    AllTimelineLoadCallback(AllTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        // A null activity means the fragment is detached, so all work is skipped, including
        // stopping the spinner, because the toast and adapter need a context.
        if (fragment.getActivity() != null) {
            fragment.stopRefreshing();
            // Status 0 counts as success; lastItemId and sortOrder are kept on the fragment along
            // with the list.
            if (fragment.loader.getStatus() == 0) {
                fragment.lastItemId = fragment.loader.getLastItemId();
                fragment.sortOrder = fragment.loader.getSortOrder();
                fragment.items = fragment.loader.getTimeline();

                if (fragment.items != null && fragment.items.size() > 0) {
                    fragment.adapter = new TimelineAdapter(fragment.getActivity(), fragment.items, fragment.event, "all", fragment.loader.getFilterKey(), fragment.loader.getFilterValue(),"");
                    fragment.listView.setAdapter(fragment.adapter);

                } else {
                    fragment.adapter = null;
                    fragment.timelineEmpty();
                }
            } else {
                Toast.makeText(fragment.getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                // An existing adapter keeps its old posts on screen, so the error view only
                // replaces an empty first load.
                if (fragment.adapter == null) {
                    fragment.error();
                }
            }
        }
    }
}
