/*
 * Completion callback for an event attendees task that mirrors the search listener. It hides the
 * cell's progress view, clears the adapter's loading flag and, on status 0, appends the avatars
 * and recomputes the two-per-row count. An empty or null result clears hasPrevious instead of
 * hasNext, and any nonzero status only shows a retry toast.
 */
package com.brilatec.brainscape.adapters;

import android.view.View;
import android.widget.Toast;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.EventAttendeesTask;
import com.brilatec.brainscape.model.AvatarItem;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

final class EventAttendeesListener implements Listener {
    final UserGridAdapter adapter;
    final UserGridViewHolder holder;
    final EventAttendeesTask request;

    EventAttendeesListener(UserGridAdapter adapter, UserGridViewHolder holder, EventAttendeesTask request) {
        this.adapter = adapter;
        this.holder = holder;
        this.request = request;
    }

    @Override
    public final void onComplete() {
        holder.loader.setVisibility(View.GONE);
        adapter.loading = false;
        if (request.getStatus() == 0) {
            ArrayList<AvatarItem> avatars = request.getAttendees();
            if (avatars != null && avatars.size() > 0) {
                adapter.items.addAll(avatars);
                // Rows round up: 4 items give 2 rows, while 7 items give 3 rows plus remainder 1,
                // so 4 rows.
                adapter.itemCount = adapter.items.size() / 2;
                adapter.remainder = adapter.items.size() % 2;
                if (adapter.remainder > 0) adapter.itemCount++;
                adapter.notifyDataSetChanged();
            } else {
                adapter.hasPrevious = false;
            }
        } else {
            Toast.makeText(adapter.context, R.string.retry_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
