/*
 * Binds a list of tickets to rows showing name, sale period, description, price and a badge, and
 * grays out rows that can't be picked. Each row's views are cached in a ViewHolder on the row's
 * tag, so a recycled row is rebound without new lookups. The adapter also holds the selection
 * state in selectedTickets and orderMap, which QuantityItemClickListener updates when a quantity
 * is picked. ticketStatus, together with each ticket's active flag, decides both the row colors
 * and isEnabled.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.DisplayDateTimeFormat;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketsListAdapter extends ArrayAdapter<Ticket>{

	private ArrayList<Ticket> items;
	/** The ids of the ticket types picked for an order, and the quantity of each. */
	List<Integer> selectedTickets = new ArrayList<Integer>();
	/**
	 * QuantityItemClickListener keeps the two in step: an id is in this map exactly when it is in
	 * selectedTickets, and each id sits in that list once.
	 */
	Map<Integer, Integer> orderMap = new HashMap<Integer, Integer>();
    private LayoutInflater mInflater;
    private SimpleDateFormat formatterDisplay;
    /**
     * Any value above 0 grays and disables every row, whatever the ticket's own state.
     */
    int ticketStatus;
    private int grayMain,graySec,grayDisabled;
    
    
    public TicketsListAdapter(Context context, int textViewResourceId, ArrayList<Ticket> items,int ticketStatus) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.ticketStatus = ticketStatus;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        formatterDisplay = new DisplayDateTimeFormat();
        // All three colors are resolved once here, not on every row bind.
        grayMain = getContext().getResources().getColor(R.color.gray_main);
        graySec = getContext().getResources().getColor(R.color.dark_gray);
        grayDisabled = getContext().getResources().getColor(R.color.gray_disabled);
    }
    
    /**
     * quantity and quantityLayout are read by QuantityClickListener and QuantityItemClickListener.
     */
    static class ViewHolder {
        TextView  name;
        TextView  date;
        TextView description;
        TextView price; 
        TextView discount;
        TextView quantity;
        View quantityLayout;
    }
    
    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // looked up once and stored in the tag.
        if (convertView == null) {
            
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ticket_list_item, null);
            holder.name = (TextView)convertView.findViewById(R.id.ticket_name);
            holder.date = (TextView)convertView.findViewById(R.id.ticket_date);
            holder.description = (TextView)convertView.findViewById(R.id.ticket_description);
            holder.price = (TextView)convertView.findViewById(R.id.ticket_price);
            holder.discount = (TextView)convertView.findViewById(R.id.ticket_discount);
            convertView.setTag(holder);
            
        } else {
            
            holder = (ViewHolder)convertView.getTag();
        }
        
    	Ticket ticket = items.get(position);
    	
        holder.name.setText(ticket.getName());
        
        // Every branch sets both text and background, since a recycled row still carries the last
        // ticket's state. A ticket that hasn't started shows its start; otherwise a past end shows
        // Ended; otherwise the end time is shown.
        if(DateUtils.isAfterNow(ticket.getStartDate())){
            holder.date.setText("Starts: "+formatterDisplay.format(ticket.getStartDate()));
            holder.date.setBackgroundResource(R.color.white);
        } else if(DateUtils.isBeforeNow(ticket.getEndDate())){
             holder.date.setText("Ended");
             holder.date.setBackgroundResource(R.drawable.bg_ended);
        } else {
             holder.date.setText("Ends: "+formatterDisplay.format(ticket.getEndDate()));
             holder.date.setBackgroundResource(R.color.white);
        }
        
        if(!UtilFunctions.stringIsEmpty(ticket.getDescription())){
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(ticket.getDescription());
        } else {
            // GONE rather than INVISIBLE, so an empty description takes no space.
            holder.description.setVisibility(View.GONE);
        }
        
        holder.price.setText(ticket.getPrice());
        
         // Same test as isEnabled, so the colors match whether the row can be tapped.
         if(ticket.isActive() && ticketStatus<=0 ){
             holder.name.setTextColor(grayMain);
             holder.price.setTextColor(grayMain);
             holder.date.setTextColor(graySec);
             holder.description.setTextColor(graySec);
         } else {
           holder.name.setTextColor(grayDisabled);
           holder.price.setTextColor(grayDisabled);
           holder.date.setTextColor(grayDisabled);
           holder.description.setTextColor(grayDisabled);
         }
         
         // A discount badge wins over SOLD OUT: a 20% promo on a sold-out ticket shows 20% OFF.
         if(ticket.getPromocodePercentage()>0){
        	 holder.discount.setText(ticket.getPromocodePercentage()+"% OFF");
        	 holder.discount.setVisibility(View.VISIBLE);
         }
         else if(!ticket.isAvailable()){
             holder.discount.setText("SOLD OUT");
             holder.discount.setVisibility(View.VISIBLE);
         }
         else {
        	 holder.discount.setVisibility(View.GONE);
         }


        return convertView;
    }

	/* (non-Javadoc)
     * @see android.widget.ArrayAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        // The list treats rows for which this returns false as not clickable. Because the test
        // reads the live list and field, a change to ticketStatus or to a ticket's active flag
        // takes effect on the next query.
        return items.get(position).isActive() && ticketStatus<=0 ;
    }
}
