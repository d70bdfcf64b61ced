/*
 * Click handler for the left card in a grid row. It opens the user event card screen for the
 * avatar at the even index position * 2 and passes the adapter's event as the basic event extra.
 */
package com.brilatec.brainscape.adapters;

import android.content.Intent;
import android.view.View;

import com.brilatec.brainscape.activities.UserEventCardActivity;

final class LeftUserCardListener implements View.OnClickListener {
    final UserGridAdapter adapter;
    final int position;

    LeftUserCardListener(UserGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(adapter.context, UserEventCardActivity.class);
        i.putExtra("user", adapter.items.get(position * 2).getAvatar());
        i.putExtra("event-basic", adapter.event);
        adapter.context.startActivity(i);
    }
}
