/*
 * Binds events to rows showing logo, cover image, day and month badge, name and location, and
 * pages in more events as the user scrolls. When the last row is bound, a GetEventsService request
 * for the next page is started for userID. On success the results are appended to the shared list
 * and notifyDataSetChanged is called, so the new last row can start the next request. The fields
 * page, more and isRunning are shared between getView and the request callback: they track the
 * next page to ask for, whether paging has ended, and whether a request is in flight.
 */
package com.drarevex.brilatec.android.adapterwithoutanimation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.retrofitservices.GetEventsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventsAdapterWithoutAnimation extends BaseAdapter implements ApplicationConstants {

	private Context context;
	ArrayList<EventBasic> events;
	LayoutInflater inflater;
	ViewHolder holder;

	ImageLoader imageLoader;
	DisplayImageOptions roundesOptions;
	/**
	 * max is the page size sent with each request. page is the next page number to request: it
	 * starts at 2 and grows by one after each non-empty result.
	 */
	int max = 10;
	int page = 2;
	/**
	 * more becomes false once a request returns no events and then stays false. isRunning stops a
	 * second request from starting while one is in flight, because the last row can be bound many
	 * times.
	 */
	boolean more = true;
	boolean isRunning = false;
	String userID;

	public EventsAdapterWithoutAnimation(Context context,
			ArrayList<EventBasic> events,String userID) {

		this.userID = userID;
		
		this.context = context;
		this.events = events;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();

		roundesOptions = new DisplayImageOptions.Builder()
				.displayer(
						new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
				.cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final EventBasic event = events.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row, parent, false);

			holder = new ViewHolder();

			holder.event_image_bk = (ImageView) convertView
					.findViewById(R.id.event_image_bk);

			holder.eventName = (TextView) convertView.findViewById(R.id.event_name);

			holder.eventDate = (TextView) convertView.findViewById(R.id.event_date);

			holder.eventLocation = (TextView) convertView
					.findViewById(R.id.event_location);

			holder.logo = (ImageView) convertView.findViewById(R.id.event_image);

			holder.timeIcon = (TextView) convertView.findViewById(R.id.time_icon);
			
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(event.getImageUrl(), holder.logo, roundesOptions);

		imageLoader.displayImage(event.getCoverimageUrl(), holder.event_image_bk, roundesOptions);

		// The start date must be non-null, or date.getTime() throws NullPointerException.
		Date date = event.getStartDate();
		
		// Both formatters use the default locale and are created on every bind. For example, a
		// start date of 5 March gives day "05" and month "Mar" in an English locale.
		SimpleDateFormat day_date = new SimpleDateFormat("dd");
		String day = day_date.format(date.getTime());
		
		SimpleDateFormat month_date = new SimpleDateFormat("MMM");
		String stringMonth = month_date.format(date.getTime());
		
		holder.timeIcon.setText(stringMonth);
		
		holder.eventDate.setText(day);
		
		holder.eventName.setText(event.getName());

		holder.eventLocation.setText(event.getLocation());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent eventDetailsIntent;

				eventDetailsIntent = new Intent(context, EventDetailsActivityNew.class);

				eventDetailsIntent.putExtra("event-basic", event);

				context.startActivity(eventDetailsIntent);

			}
		});

		// Paging starts only when the last row is bound. For example, with 10 events that is
		// position 9.
		if (position == (getCount() - 1)) {
			
			// Paging needs a non-empty userID and a previous page that was not empty. Otherwise
			// the spinner is hidden.
			if(!userID.equals("") && more){
			
			// The spinner is shown even while a request is already running, so rebinding the last
			// row keeps it visible.
			holder.progressBar.setVisibility(ProgressBar.VISIBLE);
			if (!isRunning) {
				isRunning = true;
				// The progress bar is copied into a final local because the holder field may point
				// at another row by the time the callback runs.
				final ProgressBar progressBar = holder.progressBar;
				final GetEventsService eventsService = new GetEventsService(
						context,userID, page, max);
				eventsService
						.setOnTaskFinishedListener(new OnTaskFinishedListener() {

							@Override
							public void onTaskFinishedListener() {

								progressBar.setVisibility(ProgressBar.GONE);
								isRunning = false;

								// A status flag of 0 means the request succeeded. A non-empty
								// result is appended, page advances and the list is redrawn. A
								// null or empty result sets more to false, which ends paging. On
								// an error a toast is shown and page and more stay as they were,
								// so the next bind of the last row sends the same request again.
								if (eventsService.getStatusErrorFlag() == 0) {

									ArrayList<EventBasic> eventslist = eventsService
											.getEventsResult();
									
									if (eventslist != null
											&& eventslist.size() > 0) {

										events.addAll(eventslist);

										page++;

										notifyDataSetChanged();
									} else {
										more = false;
									}

								} else {

									Toast.makeText(context,
											R.string.server_error_msg,
											Toast.LENGTH_SHORT).show();
								}

							}
						});
				// The listener is registered before execute, so the callback is in place when the
				// task starts.
				eventsService.execute();
			}
			}else{
				holder.progressBar.setVisibility(ProgressBar.GONE);
			}
		} else{
			holder.progressBar.setVisibility(ProgressBar.GONE);
		}

		return convertView;
	}

	@Override
	public int getCount() {

		return events.size();
	}

	@Override
	public Object getItem(int position) {

		return events.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	static class ViewHolder{
		ImageView event_image_bk;
		TextView eventName;
		TextView eventLocation;
		ImageView logo;
		TextView eventDate;
		TextView timeIcon;
		ProgressBar progressBar;
	}

}
