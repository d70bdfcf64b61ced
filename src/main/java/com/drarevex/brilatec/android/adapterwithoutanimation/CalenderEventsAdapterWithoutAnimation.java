/*
 * Binds a list of EventBasic items to rows of calender_event_layout. Each row shows the event's
 * logo and cover image with rounded corners, loaded through the shared ImageLoader, plus the
 * event's name and location. Rows are recycled: the child views are found once, when a row is
 * inflated, and are kept in a ViewHolder stored as the row's tag. Tapping a row opens
 * EventDetailsActivityNew with the event as the "event-basic" extra, then plays a custom
 * transition, so the context must be an Activity.
 */
package com.drarevex.brilatec.android.adapterwithoutanimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class CalenderEventsAdapterWithoutAnimation extends BaseAdapter implements ApplicationConstants {

	private Context context;
	ArrayList<EventBasic> events;
	LayoutInflater inflater;
    ViewHolder holder;

	ImageLoader imageLoader;
	DisplayImageOptions roundesOptions;

	/**
	 * The list is stored by reference, and getCount and getView read it on every call, so changes
	 * made to it by the caller appear after notifyDataSetChanged.
	 */
	public CalenderEventsAdapterWithoutAnimation(Context context,
			ArrayList<EventBasic> events) {
		this.context = context;
		this.events = events;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

		// Both images in a row share these options: a corner radius taken from
		// event_cover_image_corner, caching in memory and on disc, stretching to fill the
		// ImageView exactly, and rounded_background shown while loading. RGB_565 uses 2 bytes per
		// pixel instead of the 4 used by ARGB_8888.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final EventBasic event = events.get(position);

		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.calender_event_layout, parent, false);

            holder = new ViewHolder();
			
			holder.event_image_bk = (ImageView) convertView.findViewById(R.id.event_image_bk);

			holder.eventName = (TextView) convertView.findViewById(R.id.event_name);

			holder.eventLocation = (TextView) convertView.findViewById(R.id.event_location);

			holder.logo = (ImageView) convertView.findViewById(R.id.event_image);

			convertView.setTag(holder);

		} else {
			// The holder field is overwritten on every call, so it only refers to the row
			// currently being bound.
			holder = (ViewHolder)convertView.getTag();

		}

		// Both images and both texts are set on every bind, so a recycled row never keeps the
		// previous event's content.
		imageLoader.displayImage(event.getImageUrl(), holder.logo, roundesOptions);

		imageLoader.displayImage(event.getCoverimageUrl(), holder.event_image_bk, roundesOptions);

		holder.eventName.setText(event.getName());

		holder.eventLocation.setText(event.getLocation());

		// A new listener replaces the old one on every bind, so the captured event always matches
		// the event the row currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent eventDetailsIntent;

				eventDetailsIntent = new Intent(context, EventDetailsActivityNew.class);
				
				eventDetailsIntent.putExtra("event-basic", event);
				
				// The transition is set right after startActivity so it applies to this launch.
				// The cast throws ClassCastException if the adapter was built with a context that
				// is not an Activity.
				context.startActivity(eventDetailsIntent);

				((Activity)context).overridePendingTransition(R.anim.open_next, R.anim.close_main);

			}
		});

		return convertView;
	}

	@Override
	public int getCount() {

		return events.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	/**
	 * Holds the row's child views as found at inflation time; the row keeps it as its tag.
	 */
	static class ViewHolder{
		ImageView event_image_bk;
		TextView eventName;
		TextView eventLocation;
		ImageView logo;
		RelativeLayout event_bk_layout;
	}

}
