/*
 * Click listener for one ticket order row; it opens TicketDetailsActivity for that order through
 * the fragment of its TicketRowHandler owner.
 */
package com.drarevex.brilatec.android.fragments;

import android.content.Intent;
import android.view.View;

import com.drarevex.brilatec.android.activities.TicketDetailsActivity;
import com.drarevex.brilatec.android.data.TicketOrder;

class TicketOrderClickListener implements View.OnClickListener {
    TicketOrderClickListener(final TicketRowHandler owner, final TicketOrder order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(final View v) {
        // Opens the details screen of this order
        EventActionsFragment fragment = this.owner.fragment;
        Intent i = new Intent(fragment.a, TicketDetailsActivity.class);
        i.putExtra("ticket-id", this.order.getId());
        // Uses the same ticket-id extra key as OpenTicketDetails but with this order's id;
        // startActivity returns no result.
        fragment.startActivity(i);
    }

    final TicketRowHandler owner;
    final TicketOrder order;
}
