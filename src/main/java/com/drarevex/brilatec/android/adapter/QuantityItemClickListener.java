/*
 * Applies a quantity picked in the popup to the ticket list. It shows the number in the row,
 * closes the popup, and records or clears the ticket in the adapter's selection. It then sets
 * every list item's enabled flag by its approval requirement before asking the list to redraw.
 */
package com.drarevex.brilatec.android.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.drarevex.brilatec.android.data.TicketType;

import java.util.ArrayList;

class QuantityItemClickListener implements AdapterView.OnItemClickListener{
    final QuantityClickListener clickListener;
    final ArrayList quantities;
    final PopupWindow popupWindow;

    QuantityItemClickListener(final QuantityClickListener clickListener, final ArrayList quantities, final PopupWindow popupWindow){
        this.clickListener = clickListener;
        this.quantities = quantities;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clickListener.holder.quantity.setText(""+quantities.get(position));
        popupWindow.dismiss();
        // Picking 0 deselects the ticket. A non-zero pick selects it and writes its quantity to
        // orderMap.
        if((Integer)quantities.get(position)==0){
            if(clickListener.adapter.selectedTickets.contains(clickListener.ticket.getId())) {
                // Boxing the id makes remove() drop that value rather than the element at the
                // index equal to the id.
                clickListener.adapter.selectedTickets.remove(new Integer(clickListener.ticket.getId()));
                clickListener.adapter.orderMap.remove(clickListener.ticket.getId());
            }
        } else {
            if(!clickListener.adapter.selectedTickets.contains(clickListener.ticket.getId())) {
                clickListener.adapter.selectedTickets.add(clickListener.ticket.getId());
            }
            // A repeat pick for a ticket that is already selected only overwrites its quantity in
            // the map.
            clickListener.adapter.orderMap.put(clickListener.ticket.getId(),(Integer)quantities.get(position));
        }

        // A non-zero pick enables each item exactly when its approval flag matches the picked
        // ticket's; for example, picking a ticket that needs approval disables all that don't. A
        // zero pick re-enables every item only once no ticket stays selected, and otherwise leaves
        // the flags as they were.
        for(int i =0; i < clickListener.adapter.getCount(); i++) {
            if((Integer)quantities.get(position)!=0) {
                if (((TicketType) (Object) clickListener.adapter.getItem(i)).isRequireApproval() != clickListener.ticket.isRequireApproval()) {
                    ((TicketType) (Object) clickListener.adapter.getItem(i)).setEnabled(false);
                } else {
                    ((TicketType) (Object) clickListener.adapter.getItem(i)).setEnabled(true);
                }
            } else {
                if(clickListener.adapter.selectedTickets.size()==0)
                    ((TicketType) (Object) clickListener.adapter.getItem(i)).setEnabled(true);
            }
        }
        // Asks the list to rebind its rows so they reflect the changed items.
        clickListener.adapter.notifyDataSetChanged();
    }
}
