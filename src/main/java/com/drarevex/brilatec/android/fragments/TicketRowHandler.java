package com.drarevex.brilatec.android.fragments;

/**
 * Ties the click listeners of a ticket row to the event actions fragment that shows it.
 */
class TicketRowHandler {

	final EventActionsFragment fragment;

	TicketRowHandler(EventActionsFragment fragment) {
		this.fragment = fragment;
	}
}
