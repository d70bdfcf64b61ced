/*
 * Binds a list of tickets to list rows, each showing the event image, ticket name, price and a
 * coloured status badge, and opens a details screen when a row is tapped. getItemViewType gives
 * type 1 to an inactive ticket that is first or follows an active one, and getRowView inflates
 * those rows from a separator layout and all others from the plain layout. Colours, padding and
 * image options are resolved once in the constructor and reused by every row. Recycled rows keep
 * their ViewHolder in the view tag, so every bind must reset each field it changes.
 */
package com.drarevex.brilatec.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.TicketDetailsActivity;
import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class MyTicketsAdapter  extends GPlusListAdapter implements ApplicationConstants{

	LayoutInflater inflater;
	
	ArrayList<Ticket> tickets;
	
	/**
	 * Reassigned at the start of each getRowView call, from a new object or the recycled view's
	 * tag, so its value only matters within that call.
	 */
	ViewHolder holder;
	
	int orangeColor;
	
	int redColor;
	
	int greenColor;
	
	int padding;
	
	DisplayImageOptions roundesOptions;
	
	ImageLoader imageLoader;
	
	public MyTicketsAdapter(Context context, SpeedScrollListener scrollListener, ArrayList<Ticket> tickets) {
		super(context, scrollListener, tickets);
		
		this.context = context;
		
		this.tickets = tickets;
	
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = ImageLoader.getInstance();
		
		Resources r = context.getResources();
		
		// Rounded corners at the event_cover_image_corner radius, memory and disk caching, a
		// rounded placeholder while loading, and RGB_565 decoding at two bytes per pixel.
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(r.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.rounded_background)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		greenColor = r.getColor(R.color.green);
		redColor = r.getColor(R.color.red);
		orangeColor = r.getColor(R.color.orange);
		padding = r.getDimensionPixelSize(R.dimen.padding_6);
	}

	@Override
	protected View getRowView(int position, View convertView,
			ViewGroup parent) {
		
		final Ticket ticket = tickets.get(position);
		
		int viewType = getItemViewType(position);
		
		if(convertView == null){
			
			holder = new ViewHolder();
			
			// Only separator rows set msgView, so it stays null in type 0 holders; the
			// fontawesome-webfont.ttf typeface is created each time a separator is inflated, not
			// on rebinding.
			if(viewType == 1) {
				
				convertView = inflater.inflate(R.layout.ticket_row_sep, parent, false);
				holder.msgView = convertView.findViewById(R.id.msg_layout);
				Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
		        TextView icon = (TextView) convertView.findViewById(R.id.icon);
		        icon.setTypeface(font);
			} else{
				convertView = inflater.inflate(R.layout.ticket_row, parent, false);
			}
			
			holder.eventName = (TextView) convertView.findViewById(R.id.event_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.logo = (ImageView) convertView.findViewById(R.id.event_image); 
			holder.name = (TextView) convertView.findViewById(R.id.name); 
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.ticketItem = convertView.findViewById(R.id.ticket_item);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Example: with tickets [inactive, active, inactive], positions 0 and 2 are both type 1,
		// but only position 0 shows msg_layout and position 2 hides it.
		if(viewType == 1) {
			if(position == 0) {
				holder.msgView.setVisibility(View.VISIBLE);
			} else {
				holder.msgView.setVisibility(View.GONE);
			}
		}
		
		imageLoader.displayImage(ticket.getEvent().getImageUrl(), holder.logo, roundesOptions);
		holder.name.setText(ticket.getName());
		holder.price.setText(ticket.getPrice());
		holder.eventName.setText(ticket.getEvent().getName());
		
		// Approval is checked first, so an unapproved free ticket still reads Pending; an approved
		// ticket priced "free" in any letter case hides the badge with INVISIBLE, which keeps its
		// space; otherwise isPaid picks Paid or Not Paid.
		if(!ticket.isApproved()) {
			
			holder.status.setText("Pending");
			holder.status.setBackgroundResource(R.drawable.rounded_with_orange_border);
			holder.status.setTextColor(orangeColor);
			holder.status.setVisibility(View.VISIBLE);
		} else if(ticket.getPrice().equalsIgnoreCase("free")) {
			
			holder.status.setText("");
			holder.status.setVisibility(View.INVISIBLE);
		}else if(ticket.isPaid()) {
			
			holder.status.setText("Paid");
			holder.status.setBackgroundResource(R.drawable.rounded_with_green_border);
			holder.status.setTextColor(greenColor);
			holder.status.setVisibility(View.VISIBLE);
		} else{
			
			holder.status.setBackgroundResource(R.drawable.rounded_with_red_border);
			holder.status.setText("Not Paid");
			holder.status.setTextColor(redColor);
			holder.status.setVisibility(View.VISIBLE);
		}
		
		// Applied after the branches because setting a background resource can replace the view's
		// padding with the drawable's own.
		holder.status.setPadding(padding, padding, padding, padding);
		
		// Set on every bind so the listener captures this position's ticket rather than one from
		// the row's earlier use.
		holder.ticketItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent eventDetailsIntent = new Intent(context, TicketDetailsActivity.class);
				eventDetailsIntent.putExtra("ticket", ticket);
				context.startActivity(eventDetailsIntent);
			}
		});
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		return tickets.size();
	}
	
	/**
	 * Example: active flags [true, true, false, false] give types 0, 0, 1, 0; if active and
	 * inactive tickets alternate, each inactive one after an active one gets its own separator.
	 */
	@Override
	public int getItemViewType(int position) {
		
		// Separator row marks the first inactive ticket
		if((position > 0 && !tickets.get(position).isActive() && tickets.get(position - 1).isActive())
				|| (position == 0 && !tickets.get(position).isActive())) {
			return 1;
		} 
		
		return 0;
	}
	
	/**
	 * Matches the two values getItemViewType returns, so recycled views are pooled by type and a
	 * convertView always has its type's layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public Ticket getItem(int position) {
		
		return tickets.get(position);
	}
	
	static class ViewHolder {
		
		TextView eventName;
		TextView price;
		ImageView logo;
		TextView status;
		TextView name;
		View ticketItem;
		View msgView;
		
	}
}
