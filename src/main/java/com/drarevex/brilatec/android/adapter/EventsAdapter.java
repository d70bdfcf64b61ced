/*
 * Shows event rows with a logo, a cover image, the start day and month, the name and the location,
 * and opens event details on tap. Binding the last row starts loading the next page from
 * GetEventsService when a user id is set and no empty page has come back yet. The reply is
 * appended to the events list and the adapter is refreshed. The page, more and isRunning fields
 * carry the paging state between binds, and isRunning allows one request at a time.
 */
package com.drarevex.brilatec.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.GPlusListAdapter;
import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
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

/**
 * An implementation of {@link GPlusListAdapter} that lists events and loads the next page
 * when the last row is shown.
 */
public class EventsAdapter extends GPlusListAdapter implements ApplicationConstants {
	
	static class ViewHolder {
		TextView eventName;
		TextView eventDate;
		TextView timeIcon;
		TextView eventLocation;
		ImageView logo;
		ProgressBar progressBar;
		ImageView event_image_bk;
	}
	
	private Context context;
	
	ArrayList<EventBasic> events;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions roundesOptions;	
	/**
	 * A single field that is reassigned on every bind rather than one holder per row.
	 */
	ViewHolder holder;
	/**
	 * Page size sent to GetEventsService.
	 */
	int max = 10;
	/**
	 * Next page to request; it starts at 2 and rises by one only after a non-empty reply.
	 */
	int page = 2;
	/**
	 * Set to false by the first empty reply, after which the last row shows no spinner and makes
	 * no request.
	 */
	boolean more = true;
	/**
	 * Blocks a second request while one is in flight, since the last row may be bound several
	 * times before the reply arrives.
	 */
	boolean isRunning = false;
	String userID;
	
	
	public EventsAdapter(Context context, SpeedScrollListener scrollerListener, ArrayList<EventBasic> events, String userID) {
		
		super(context, scrollerListener, events);
		
		this.userID = userID;
		this.context = context;
		this.events = events;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        imageLoader = ImageLoader.getInstance();   //Get singleton instance
      
        // Both images use these options: rounded corners, memory and disc caching, the rounded
        // background while loading, and RGB_565 bitmaps.
        roundesOptions = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(context.getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
        .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .cacheOnDisc(true).showImageOnLoading(R.drawable.rounded_background).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected View getRowView(final int position, View view, ViewGroup parent) {
			
		final EventBasic event = events.get(position);
		
		if (view == null) {
			
			view = inflater.inflate(R.layout.row, parent, false);	
			holder = new ViewHolder();
			
			holder.event_image_bk = (ImageView) view.findViewById(R.id.event_image_bk);
	        holder.eventName = (TextView) view.findViewById(R.id.event_name);
			holder.eventDate = (TextView) view.findViewById(R.id.event_date);
			holder.eventLocation = (TextView) view.findViewById(R.id.event_location);
			holder.logo = (ImageView) view.findViewById(R.id.event_image);
			holder.timeIcon = (TextView) view.findViewById(R.id.time_icon);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			
			view.setTag(holder);
 		}
		else {			
			holder = (ViewHolder) view.getTag();
		}
		
		//Set event LOGO
		imageLoader.displayImage(event.getImageUrl(), holder.logo, roundesOptions);
		
		//Set COVER images
		imageLoader.displayImage(event.getCoverimageUrl(), holder.event_image_bk, roundesOptions);	
		// Both formatters use the default locale; "dd" gives a two-digit day such as "07", and
		// "MMM" gives a short month name.
		SimpleDateFormat day_date = new SimpleDateFormat("dd");
		SimpleDateFormat month_date = new SimpleDateFormat("MMM");
		Date date = event.getStartDate();
		String day = day_date.format(date.getTime());
		String stringMonth = month_date.format(date.getTime());
		holder.timeIcon.setText(stringMonth);
		holder.eventDate.setText(day);		
		holder.eventName.setText(event.getName());
		holder.eventLocation.setText(event.getLocation());
		
		//Open event details page
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent eventDetailsIntent=new Intent(context,EventDetailsActivityNew.class );
				eventDetailsIntent.putExtra("event-basic",event );
				context.startActivity(eventDetailsIntent);
				((Activity) context).overridePendingTransition(R.anim.open_next, R.anim.close_main);
				
			}
		});
		
		// Only the last row drives paging; every other row hides its spinner.
		if(position == getCount()-1 ){
			// An empty userID, or an earlier empty page, means no spinner and no request.
			if (userID.equals("") || !more) {
				
				holder.progressBar.setVisibility(View.GONE);		
				
			} else {      
				
				//Load more content
		        holder.progressBar.setVisibility(View.VISIBLE);
		        
		        if (!isRunning) {    
		        	
					isRunning = true;
										
					// Local copy for the callback, because the shared holder field may point at
					// another row by the time the reply comes.
					final ProgressBar rowProgressBar = holder.progressBar;
					final GetEventsService eventsService = new GetEventsService(context, userID, page, max);
					
					eventsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
	
						@Override
						public void onTaskFinishedListener() {
							
							rowProgressBar.setVisibility(View.GONE);
							isRunning = false;
							
							// For this service a flag of 0 means success; any other value shows a
							// toast and leaves page unchanged, so the next bind of the last row
							// asks for the same page again.
							if (eventsService.getStatusErrorFlag() == 0) {
								
								ArrayList<EventBasic> eventslist = eventsService.getEventsResult();			
																								
								events.addAll(eventslist);				
								
								// Indicate more items are available.
								// Update next page index
								if ((eventslist != null) && (eventslist.size() > 0)) {
																		
									// After page 2 returns events, page becomes 3, and
									// notifyDataSetChanged grows getCount, so the new last row
									// asks for page 3.
									page++;	
									notifyDataSetChanged();
									
								} else {
									// No refresh is needed here; the spinner already hidden above
									// stays hidden because more is now false.
									more = false;
								}	
							} else {					
								Toast.makeText(context, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							}
						}
					});
					
					eventsService.execute();
					
				}
			}	
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}

			
		return view;

	}

	@Override
	public int getCount() {
		// Counts the events list itself, so pages appended to it show after notifyDataSetChanged.
		return events.size();
	}

}
