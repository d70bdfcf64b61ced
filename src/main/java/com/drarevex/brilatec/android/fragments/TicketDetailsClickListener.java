/*
 * Forwards a click to OpenTicketDetails on its TicketRowHandler owner's fragment, which opens the
 * ticket screen for the event's order id.
 */
package com.drarevex.brilatec.android.fragments;

import android.view.View;

class TicketDetailsClickListener implements View.OnClickListener {
    TicketDetailsClickListener(final TicketRowHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.fragment.OpenTicketDetails();
    }

    final TicketRowHandler owner;
}
