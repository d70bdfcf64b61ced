/*
 * Handles the end of a pull-to-refresh. New posts from the loader are put in front of the
 * fragment's items, or become the items if no adapter exists yet. Paging state changes only when
 * the refresh returned posts. A failure or an empty result leaves a list already on screen
 * untouched.
 */
package com.brilatec.moneytalks.fragments;

import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.TimelineAdapter;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Post;

import java.util.ArrayList;

final class AllTimelineRefreshCallback implements Callback2 {
    final AllTimelineFragment fragment;

    AllTimelineRefreshCallback(AllTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        if (fragment.getActivity() != null) {
            fragment.stopRefreshing();
            if (fragment.loader.getStatus() == 0) {
                final ArrayList<Post> newItems = fragment.loader.getTimeline();

                // An empty refresh keeps the earlier lastItemId and sortOrder, so a call with
                // nothing new does not reset the stored cursor.
                if (newItems != null && newItems.size() > 0) {
                    fragment.lastItemId = fragment.loader.getLastItemId();
                    fragment.sortOrder = fragment.loader.getSortOrder();
                    if (fragment.adapter != null) {
                        // Inserting at index 0 puts the newest posts above the current ones. With
                        // 3 new and 10 old posts the list grows to 13, and the old posts move to
                        // indexes 3 to 12.
                        fragment.items.addAll(0, newItems);
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        fragment.items = newItems;
                        fragment.adapter = new TimelineAdapter(fragment.getActivity(), fragment.items, fragment.event, "all", fragment.loader.getFilterKey(), fragment.loader.getFilterValue(),"");
                        fragment.listView.setAdapter(fragment.adapter);
                    }
                } else {
                    // The empty view appears only when no list has ever been shown; otherwise the
                    // old posts stay.
                    if (fragment.adapter == null) {
                        fragment.timelineEmpty();
                    }
                }
            } else {
                Toast.makeText(fragment.getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                if (fragment.adapter == null) {
                    fragment.error();
                }
            }
        }
    }
}
