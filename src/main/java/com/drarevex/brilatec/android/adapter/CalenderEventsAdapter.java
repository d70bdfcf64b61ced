/*
 * Shows a list of events as cards through GPlusListAdapter, which calls getRowView to build each
 * row. Each card loads the event's logo and cover image with the same rounded-corner display
 * options and shows the name and location. Tapping a card opens EventDetailsActivityNew for that
 * event with a custom transition, which requires the context to be an Activity.
 */
package com.drarevex.brilatec.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class CalenderEventsAdapter extends GPlusListAdapter implements
		ApplicationConstants {

	/**
	 * Held as a field and reassigned on every bind, so it is only meaningful during a single
	 * getRowView call.
	 */
	ViewHolder holder;

	LayoutInflater inflater;

	private Context context;

	DisplayImageOptions roundesOptions;
	ImageLoader imageLoader;

	ArrayList<EventBasic> events;

	public CalenderEventsAdapter(Context context,
			SpeedScrollListener scrollListener, ArrayList<EventBasic> events) {
		// The scroll listener is passed to the superclass together with the same event list this
		// class reads from.
		super(context, scrollListener, events);
		this.context = context;
		this.events = events;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();

		// One options object serves both the logo and the cover image, so both get the same corner
		// radius from the dimension resource.
		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(context.getResources()
								.getDimensionPixelSize(
										R.dimen.event_cover_image_corner)))
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected View getRowView(int position, View convertView, ViewGroup parent) {
		final EventBasic event = events.get(position);

		if (convertView == null) {
			// Inflating against the parent without attaching gives the row the parent's layout
			// params.
			convertView = (View) inflater.inflate(
					R.layout.calender_event_layout, parent, false);
			holder = new ViewHolder();

			holder.event_image_bk = (ImageView) convertView
					.findViewById(R.id.event_image_bk);
			holder.eventName = (TextView) convertView
					.findViewById(R.id.event_name);
			holder.eventLocation = (TextView) convertView
					.findViewById(R.id.event_location);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.event_image);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both images are requested on every bind, so a recycled row's old images are replaced by
		// the loading placeholder and then this event's images.
		imageLoader.displayImage(event.getImageUrl(), holder.logo,
				roundesOptions);
		imageLoader.displayImage(event.getCoverimageUrl(),
				holder.event_image_bk, roundesOptions);
		holder.eventName.setText(event.getName());
		holder.eventLocation.setText(event.getLocation());

		// A new listener on each bind captures this row's event.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent eventDetailsIntent = new Intent(context,
						EventDetailsActivityNew.class);
				// The event is passed as an extra, so EventBasic must be Parcelable or
				// Serializable for putExtra to accept it.
				eventDetailsIntent.putExtra("event-basic", event);
				context.startActivity(eventDetailsIntent);
				((Activity) context).overridePendingTransition(
						R.anim.open_next, R.anim.close_main);
			}
		});
		return convertView;
	}

	

	@Override
	public int getCount() {
		// One row per event, read from the list passed to the constructor.
		return events.size();
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView event_image_bk;
		ImageView logo;
		RelativeLayout event_bk_layout;
		TextView eventName;

		TextView eventLocation;

	}

}
