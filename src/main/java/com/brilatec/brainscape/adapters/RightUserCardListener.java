/*
 * Click handler for the right card in a grid row. It opens the user event card screen for the
 * avatar at the odd index position * 2 + 1, so row 3 maps to item 7, and passes the adapter's
 * event as well.
 */
package com.brilatec.brainscape.adapters;

import android.content.Intent;
import android.view.View;

import com.brilatec.brainscape.activities.UserEventCardActivity;

final class RightUserCardListener implements View.OnClickListener {
    final UserGridAdapter adapter;
    final int position;

    RightUserCardListener(UserGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Intent i = new Intent(adapter.context, UserEventCardActivity.class);
        i.putExtra("user", adapter.items.get(position * 2 + 1).getAvatar());
        i.putExtra("event-basic", adapter.event);
        adapter.context.startActivity(i);
    }
}
