/*
 * Shows a preview card for an event's attendees: an attending-count line and up to seven circular
 * profile images in one horizontal row that fits the screen width. The host activity must
 * implement OnAttendeesLoadListener, which is checked in onAttach and receives each fetched list.
 * After the view exists, the owner calls updaetAttendees with the event and an optional list. If
 * no list is held, it fetches one through GetEventAttendeesService, whose finish callback fills
 * the row. Tapping the card opens AttendeesListActivity with at most 500 attendees.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.AttendeesListActivity;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Attendee;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.retrofitservices.GetEventAttendeesService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class EventDetailsAttendeesPreviewFragment extends Fragment implements ApplicationConstants {
	
	LinearLayout attendeesCard, attendeesHorizontalLayout, networkLayout;
	Activity hostActivity;
	LayoutInflater inflate;
	Resources res;
	Typeface font;
	/**
	 * Avatar side length in pixels, read from width_40; half of it is the corner radius that makes
	 * avatars round.
	 */
	int width;
	TextView networkArrow, moreAttendees, rsvp_count;
	GetEventAttendeesService getattendeesservice;
	/**
	 * Stays null until a list is passed in or fetched; updaetAttendees fetches only while this is
	 * null.
	 */
	ArrayList<Attendee> attendees;
	EventBasic eventBasic;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	OnAttendeesLoadListener listener;
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);    

	    try {
	    	// A host that does not implement the interface fails here, with a message naming the
	    	// interface it needs.
	    	listener = (OnAttendeesLoadListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implemenet EventDetailsAttendeesPreviewFragment.OnAttendeesLoadListener");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate( R.layout.event_details_attendee_preview_flow_fragment, container, false );
		hostActivity = getActivity();

		inflate = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		res = hostActivity.getResources();
		font = Typeface.createFromAsset(hostActivity.getAssets(), "fontawesome-webfont.ttf"); 
		width = res.getDimensionPixelSize(R.dimen.width_40);

		imageLoader = ImageLoader.getInstance();
		// A corner radius of half the square side draws each avatar as a circle, and RGB_565 keeps
		// decoded bitmaps smaller than ARGB_8888.
		circleOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(width/2))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.default_profile)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		attendeesCard = (LinearLayout)view.findViewById(R.id.attendees_card);
		rsvp_count = (TextView)view.findViewById(R.id.rsvp_count);
		networkArrow = (TextView)view.findViewById(R.id.network_arrow);
		networkLayout = (LinearLayout)view.findViewById(R.id.network_layout);
		networkArrow.setTypeface(font);
		moreAttendees = (TextView)view.findViewById(R.id.more_attendees);
		moreAttendees.setTypeface(font);
		attendeesHorizontalLayout = (LinearLayout)view.findViewById(R.id.attendees_horizontal_layout);

		attendeesCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// eventBasic is null until updaetAttendees has run, so taps before then do
				// nothing.
				if(eventBasic!= null){
					openAttendees();
				}
			}
		});

		return view;
	}
	
	private void openAttendees(){

		if(attendees != null && attendees.size() > 0 ){
			Intent i = new Intent(hostActivity, AttendeesListActivity.class);

			// Caps the extra at 500 entries; with 750 attendees, the first 500 are copied into a
			// new ArrayList so the extra is a full list rather than a subList view.
			if(attendees.size() <= 500) {
				i.putExtra("attendees", attendees);
			}
			else{
				i.putExtra("attendees", new ArrayList<Attendee>(attendees.subList(0, 500)));
			}

			i.putExtra("event-basic", eventBasic);
			startActivity(i);
			hostActivity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
		}
	}
	
	private void callAttendees(){
		
		getattendeesservice = new GetEventAttendeesService(hostActivity, eventBasic.getId());
		
		getattendeesservice.setOnTaskFinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onTaskFinishedListener() {

				// The fetch can finish after the fragment is detached; returning early avoids
				// touching views and the host.
				if(!isAdded()) return;

				// A non-zero error flag leaves the card exactly as it was.
				if(getattendeesservice.getStatusErrorFlag() == 0) {
					attendees = getattendeesservice.getAttendees();
					
					if(attendees != null){
						Log.i("listener", (listener == null) + "");
						// The host is told about the list even when it is empty, but the row is
						// drawn only for a non-empty list.
						listener.setAttendees(attendees);						
						int count = attendees.size();
						if(count > 0){
							SetAttendees(attendees);
						}						
					}
					else{
						attendeesCard.setVisibility(View.GONE);
					}
				}
			}
		});
		
		getattendeesservice.execute();
	}

	/**
	 * Requires onCreateView to have run, because attendeesCard is used directly. A null list keeps
	 * any list already held; an empty held list draws nothing and triggers no fetch.
	 */
	public void updaetAttendees(EventBasic eventBasic, ArrayList<Attendee> attendees){
		
		this.eventBasic = eventBasic;
		if(attendees != null){
			this.attendees = attendees;
		}
		
		if(eventBasic.getRsvpAttending() > 0){
			if(this.attendees != null){					
				if(this.attendees.size() > 0){
					SetAttendees(this.attendees);
				}
			}
			else{
				callAttendees();
			}
		}
		else{
			attendeesCard.setVisibility(View.GONE);
		}
	}
	
	private void SetAttendees(ArrayList<Attendee> attendees){
		Display display = hostActivity.getWindowManager().getDefaultDisplay();
		// The row may use the screen width minus one avatar-width margin.
		int maxWidth = display.getWidth() - res.getDimensionPixelSize(R.dimen.width_40);
		int attendeecount = attendees.size();
		
		// Wording follows the event's RSVP count, not the size of the list.
		if(eventBasic.getRsvpAttending() == 1){
			rsvp_count.setText(Html.fromHtml("<b>" + eventBasic.getRsvpAttending() + "</b> person is attending"));
		}else{
			rsvp_count.setText(Html.fromHtml("<b>" + eventBasic.getRsvpAttending() + "</b> people are attending"));
		}
		
		
		
		// With more than seven attendees, the "more" indicator is shown and the row is capped at
		// seven images.
		if(attendeecount > 7){
			networkLayout.setVisibility(View.VISIBLE);
			attendeecount = 7;
			moreAttendees.setVisibility(View.VISIBLE);
		}
		
		if(attendeecount > 0){
			// Clearing first keeps repeated calls from stacking duplicate images.
			attendeesHorizontalLayout.removeAllViews();
			int widthSoFar = 0;
			for(int i=0;i< attendeecount;i++){
				Attendee ll = attendees.get(i);
				ImageView attendeeImage;
				attendeeImage = (ImageView) inflate.inflate(R.layout.attendee_imageview, null).findViewById(R.id.user_image);
				LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(width, width);
				layout_params.setMargins(res.getDimensionPixelSize(R.dimen.padding_4), res.getDimensionPixelSize(R.dimen.padding_4), res.getDimensionPixelSize(R.dimen.padding_4), res.getDimensionPixelSize(R.dimen.padding_4));
				attendeeImage.setLayoutParams(layout_params);

				imageLoader.displayImage(ll.getUser().getLargeImageUrl(width), attendeeImage, circleOptions); 

				// Each image counts as width plus padding_8 and is added only while the total
				// stays below maxWidth. For example, with width 40, padding 8 and maxWidth 300,
				// six images reach 288 and are added, while a seventh would reach 336 and is left
				// out.
				widthSoFar += ( width + res.getDimensionPixelSize(R.dimen.padding_8) );
				if(widthSoFar < maxWidth){
					attendeesHorizontalLayout.addView(attendeeImage); 
				}
			}
		}
	}
	
	/**
	 * Implemented by the host activity to receive the attendee list once a fetch succeeds.
	 */
	public interface OnAttendeesLoadListener {
	    /** Called when the attendees are loaded. */
	    public void setAttendees(ArrayList<Attendee> attendees);
	}  

}
