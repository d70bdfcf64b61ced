/*
 * Forwards a click to payNow on the EventActionsFragment held by its TicketRowHandler owner,
 * opening the order payment page.
 */
package com.drarevex.brilatec.android.fragments;

import android.view.View;

class PayNowClickListener implements View.OnClickListener {
    PayNowClickListener(final TicketRowHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        this.owner.fragment.payNow();
    }

    final TicketRowHandler owner;
}
