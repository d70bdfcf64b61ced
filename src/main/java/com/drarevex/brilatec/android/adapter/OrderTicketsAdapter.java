/*
 * Shows each ticket type of an order as one plain TextView row built in code, reusing a recycled
 * TextView when the list offers one.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.brilatec.android.data.TicketType;

import java.util.ArrayList;

/**
 * The ticket types of one order, one a row: "quantity x name  price".
 */
public class OrderTicketsAdapter extends ArrayAdapter<TicketType> {

	public OrderTicketsAdapter(Context context, int textViewResourceId, ArrayList<TicketType> items) {
		super(context, textViewResourceId, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is built in code, so the resource id given to the constructor is not inflated
		// here. A recycled view that is not a TextView is replaced.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		TicketType ticket = getItem(position);
		row.setText(ticket.getNoOfTickets() + " x " + ticket.getName() + "  " + ticket.getPriceFormatted());
		return row;
	}
}
