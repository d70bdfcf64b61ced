package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The quantities that can be picked for one ticket type, one a row.
 */
public class TicketQuantityListAdapter extends ArrayAdapter<Integer> {

	public TicketQuantityListAdapter(Context context, ArrayList<Integer> quantities) {
		super(context, android.R.layout.simple_list_item_1, quantities);
	}
}
