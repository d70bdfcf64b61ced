/*
 * Binds a list of tickets to list rows that show the event image, ticket name, price, event name
 * and a status banner, and opens a ticket details screen when a row is tapped. The constructor
 * resolves the colours, padding and image options once. getView then inflates or recycles a row,
 * caches its child views in a ViewHolder stored as the view's tag, and fills them from the ticket
 * at that position. getCount and getItem read the same list that was passed to ArrayAdapter.
 */
package com.drarevex.brilatec.android.adapterwithoutanimation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.TicketDetailsActivity;
import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class MyTicketsAdapterWithoutAnimation extends ArrayAdapter<Ticket> implements
		ApplicationConstants {

	private Context context;
	private LayoutInflater inflater;
	ArrayList<Ticket> tickets;
	ImageLoader imageLoader;
	DisplayImageOptions  roundesOptions;
	int greenColor, redColor, orangeColor, padding;
	ViewHolder holder;

	public MyTicketsAdapterWithoutAnimation(Context context, int textViewResourceId,
			ArrayList<Ticket> tickets) {
		super(context, textViewResourceId, tickets);
		this.context = context;
		this.tickets = tickets;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// For universal image loading
		imageLoader = ImageLoader.getInstance();

		Resources r = context.getResources();
		// Every row shares these options: corners rounded to the event_cover_image_corner
		// dimension, caching in memory and on disc, a rounded placeholder while loading, and
		// RGB_565 bitmaps, which use two bytes per pixel instead of four.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(r.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.rounded_background).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// These values are resolved once here rather than in getView, which runs for every row
		// that scrolls into view.
		greenColor = r.getColor(R.color.green);
		redColor = r.getColor(R.color.red);
		orangeColor = r.getColor(R.color.orange);
		padding = r.getDimensionPixelSize(R.dimen.padding_6);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Ticket ticket = tickets.get(position);
		final int viewType = getItemViewType(position);

		// A row is inflated only when the list has no recycled view to offer. Otherwise the holder
		// saved in the tag supplies the child views without repeating the findViewById lookups.
		if (convertView == null) {

			holder = new ViewHolder();
			if (viewType == 1) {
				convertView = inflater.inflate(R.layout.ticket_row_sep, parent, false);
				holder.msgView = convertView.findViewById(R.id.msg_layout);

				// Type 1 rows carry a message area and an icon drawn with the FontAwesome font
				// loaded from assets.
				Typeface font = Typeface.createFromAsset(context.getAssets(),
						"fontawesome-webfont.ttf");
				TextView icon = (TextView) convertView.findViewById(R.id.icon);
				icon.setTypeface(font);

			} else {

				convertView = inflater.inflate(R.layout.ticket_row, parent, false);
			}

			holder.eventName = (TextView) convertView.findViewById(R.id.event_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.logo = (ImageView) convertView.findViewById(R.id.event_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.ticketItem = convertView.findViewById(R.id.ticket_item);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (viewType == 1) {

			// The message area shows only on the first row. Other rows hide it explicitly because
			// a recycled view may still have it visible.
			if (position == 0) {
				holder.msgView.setVisibility(View.VISIBLE);
			} else {
				holder.msgView.setVisibility(View.GONE);
			}

		}


		imageLoader.displayImage(ticket.getEvent().getImageUrl(), holder.logo, roundesOptions);

		holder.name.setText(ticket.getName());
		holder.price.setText(ticket.getPrice());
		holder.eventName.setText(ticket.getEvent().getName());

		// Set paid or not paid banner on ticket

		if (!ticket.isApproved()) {

			// Approval is tested first, so an unapproved ticket shows Pending even if its price is
			// "free" or it is paid. An approved ticket priced "free" in any letter case gets no
			// banner. Otherwise isPaid chooses between Paid and Not Paid.
			holder.status.setText("Pending");
			holder.status.setBackgroundResource(R.drawable.rounded_with_orange_border);
			holder.status.setTextColor(orangeColor);
			holder.status.setVisibility(View.VISIBLE);

		} else if (ticket.getPrice().equalsIgnoreCase("free")) {

			holder.status.setText("");
			// INVISIBLE rather than GONE keeps the banner's space, so the row lays out like rows
			// that show a banner.
			holder.status.setVisibility(View.INVISIBLE);

		} else if (ticket.isPaid()) {
			holder.status.setText("Paid");
			holder.status.setBackgroundResource(R.drawable.rounded_with_green_border);
			holder.status.setTextColor(greenColor);
			holder.status.setVisibility(View.VISIBLE);
		} else {

			holder.status.setBackgroundResource(R.drawable.rounded_with_red_border);
			holder.status.setText("Not Paid");
			holder.status.setTextColor(redColor);
			holder.status.setVisibility(View.VISIBLE);
		}

		// Setting a background resource can replace the view's padding with the drawable's own, so
		// the padding is applied again after whichever branch ran.
		holder.status.setPadding(padding, padding, padding, padding);

		// The listener is reset on every bind, not only on inflation, so a recycled row opens the
		// ticket it now shows rather than the one it was created for.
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

	@Override
	public Ticket getItem(int position) {
		return tickets.get(position);
	}

	/**
	 * Child views of one row, kept as the row's tag. msgView is looked up only for type 1 rows and
	 * stays null in the others.
	 */
	static class ViewHolder {
		ImageView logo;
		TextView name;
		TextView price;
		TextView eventName;
		TextView status;
		View ticketItem;
		View msgView;


	}

}
