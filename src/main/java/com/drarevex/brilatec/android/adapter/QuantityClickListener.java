/*
 * Opens a quantity picker for one ticket row: a tap builds the list of allowed quantities and
 * shows it in a focusable drop-down popup under the row's quantity layout. The list and popup are
 * then handed to a QuantityItemClickListener, which reads this object's adapter, ticket and holder
 * fields to write the pick back.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.TicketType;

import java.util.ArrayList;

class QuantityClickListener implements View.OnClickListener
{
    final TicketsListAdapter.ViewHolder holder;
    final TicketsListAdapter adapter;
    final TicketType ticket;

    QuantityClickListener(final TicketsListAdapter adaptor, final TicketType type, final TicketsListAdapter.ViewHolder holder){
        adapter = adaptor;
        ticket = type;
        this.holder = holder;
    }

    public void onClick(View v) {
        // The list always starts with 0, which lets the user clear a pick, then runs from the
        // ticket's minimum to the cap. Example: max per order 10, remaining 3 and minimum 1 give
        // [0, 1, 2, 3]. With remaining 0 the cap stays 10, and if the minimum is above the cap
        // only 0 is offered.
        final ArrayList<Integer> quantities = new ArrayList<Integer>();
        int max = ticket.getMaxPerOrder();
        if(ticket.getRemainingTicketsQuantity()>0 && ticket.getRemainingTicketsQuantity()<ticket.getMaxPerOrder())
            max = ticket.getRemainingTicketsQuantity();
        quantities.add(0);
        for(int i=ticket.getMinPerOrder(); i<=max;i++)
            quantities.add(i);
        final TicketQuantityListAdapter quantity_adapter = new TicketQuantityListAdapter(adapter.getContext(),quantities);
        final View quantityListview = ((LayoutInflater) adapter.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_tabs_indicator, null, false);
        ListView quantityList = (ListView)quantityListview.findViewById(R.id.findus_txt);
        quantityList.setAdapter(quantity_adapter);
        final PopupWindow popupWindow = new PopupWindow(adapter.getContext());
        popupWindow.setContentView(quantityListview);
        popupWindow.setWidth(adapter.getContext().getResources().getDimensionPixelOffset(R.dimen.width_70));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The item listener is attached after the popup exists because it dismisses that popup
        // when a quantity is picked.
        quantityList.setOnItemClickListener(new QuantityItemClickListener(this,quantities,popupWindow));
        popupWindow.showAsDropDown(holder.quantityLayout);
    }
}
