/*
 * Shows the RSVP count and a strip of round attendee avatars, and opens the full attendee list on
 * tap. onAttach requires the host activity to implement OnAttendeesLoadListener. The activity
 * calls updaetAttendees with the event and an optional list. That call either draws the list it
 * already has or fetches one with GetEventAttendeesService and hands it back through the listener.
 * SetAttendees draws at most seven avatars, as many as fit the screen width. updaetAttendees needs
 * onCreateView to have run, since the card and inflater are bound there.
 */
package com.brilatec.whitelabeled.fragments;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.AttendeesListActivity;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.Attendee;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.retrofitservices.GetEventAttendeesService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class EventDetailsAttendeesPreviewFragment extends Fragment implements ApplicationConstants{

	TextView rsvp_count;
	Typeface font;
	TextView moreAttendees,networkArrow;
	LinearLayout attendeesCard;
	Activity a;
	LinearLayout networkLayout;
	ArrayList<Attendee> attendees;
	EventBasic eventBasic;
	LinearLayout attendeesHorizontalLayout;
	LayoutInflater inflate;
	Resources res;
	int width;
	ImageLoader imageLoader;
	DisplayImageOptions circleOptions;
	/**
	 * Host activity that receives each fetched attendee list; set in onAttach.
	 */
	OnAttendeesLoadListener listener;
	
	public interface OnAttendeesLoadListener {
        public void setAttendees(ArrayList<Attendee> attendees);
    }
	
	@Override
	public void onAttach(Activity a){
	    super.onAttach(a);
	    if (a instanceof OnAttendeesLoadListener){
	        listener = (OnAttendeesLoadListener) a;
	    } else{
	        // Fails at attach time if the host does not implement the callback, so later code can
	        // call listener without a check.
	        throw new ClassCastException(a.toString()+ " must implemenet EventDetailsAttendeesPreviewFragment.OnAttendeesLoadListener");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
	 
	    View view = inflater.inflate(R.layout.event_details_attendee_preview_flow_fragment, container,
	        false);
	    
	    a = getActivity();
	    inflate = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    res = a.getResources();
	    font = Typeface.createFromAsset(a.getAssets(), "fontawesome-webfont.ttf");
	    // One dimension is both the avatar's side and, halved, the corner radius, which makes each
	    // avatar a circle.
	    width = res.getDimensionPixelSize(R.dimen.width_40);
	    imageLoader = ImageLoader.getInstance();
    	circleOptions = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(width/2))
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.showImageOnLoading(R.drawable.default_profile)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
    	
	    attendeesCard = (LinearLayout) view.findViewById(R.id.attendees_card);
	    rsvp_count = (TextView) view.findViewById(R.id.rsvp_count);
	    networkArrow = (TextView) view.findViewById(R.id.network_arrow);
		networkLayout = (LinearLayout) view.findViewById(R.id.network_layout);
		networkArrow.setTypeface(font);
	    moreAttendees=(TextView) view.findViewById(R.id.more_attendees);
	    moreAttendees.setTypeface(font);
	    attendeesHorizontalLayout = (LinearLayout) view.findViewById(R.id.attendees_horizontal_layout);
	    attendeesCard.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				// Taps are ignored until updaetAttendees has supplied the event.
				if (eventBasic == null) return;
				openAttendees();
			}
		});
	    return view;
	}

	private void openAttendees(){
		if (attendees != null) {
			if (attendees.size() > 0) {
				Intent i = new Intent(a, AttendeesListActivity.class);
				// Lists over 500 are cut to the first 500; the subList view is copied into a new
				// ArrayList because the view itself is not Serializable.
				if (attendees.size() <= 500)
					i.putExtra("attendees", attendees);
				else
					i.putExtra("attendees", new ArrayList<Attendee>(attendees.subList(0, 500)));
				i.putExtra("event-basic", eventBasic);
				startActivity(i);
				a.overridePendingTransition(R.anim.open_next, R.anim.close_main);
			}
		}
	}
	
	private void callAttendees() {
		final GetEventAttendeesService getattendeesservice = new GetEventAttendeesService(a, eventBasic.getId());
		getattendeesservice.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				// Drops the result if the fragment was removed while the request ran.
				if (!isAdded()) return;
				
				//get the current attendees here
				if (getattendeesservice.getStatusErrorFlag() == 0) {
					attendees = getattendeesservice.getAttendees();
					if (attendees != null) {
						Log.i("listener",(listener==null)+"");
						// The host gets the list before drawing, including an empty list, which
						// leaves the card with no avatars.
						listener.setAttendees(attendees);
						int length = attendees.size();
						if (length > 0)
							SetAttendees(attendees);
					}
					else
						attendeesCard.setVisibility(View.GONE);
				}
			}
		});
		getattendeesservice.execute();
	}
	
	/**
	 * A null list argument keeps any list already held, so the event can be refreshed without
	 * refetching.
	 */
	public void updaetAttendees(EventBasic eventBasic,ArrayList<Attendee> attendeesList){
		this.eventBasic=eventBasic;
		if (attendeesList != null)
			attendees = attendeesList;
		// The card shows only when the event's attending count is positive, whatever the list
		// holds.
		if(eventBasic.getRsvpAttending() > 0){
			attendeesCard.setVisibility(View.VISIBLE);
			if(attendees != null) {
				if (attendees.size() > 0)
					SetAttendees(attendees);
			}
			else
				callAttendees();
		}else
			attendeesCard.setVisibility(View.GONE);
	}
	
	private void SetAttendees(ArrayList<Attendee> attendees){
		Display display = a.getWindowManager().getDefaultDisplay();
		// Available width is the screen width minus width_40, the same dimension as one avatar.
		int maxWidth = display.getWidth()-res.getDimensionPixelSize(R.dimen.width_40);
		int currentWidth = 0;
		int length = attendees.size();
		// Singular text for exactly one attendee, plural for every other count.
		if(eventBasic.getRsvpAttending()==1)
			rsvp_count.setText(Html.fromHtml("<b>"+eventBasic.getRsvpAttending()+"</b>"+" person is attending"));
		else
			rsvp_count.setText(Html.fromHtml("<b>"+eventBasic.getRsvpAttending()+"</b>"+" people are attending"));
		// Over seven attendees shows the network row and the more icon, and caps the loop at
		// seven.
		if(length>7){
			networkLayout.setVisibility(View.VISIBLE);
			length=7;
			moreAttendees.setVisibility(View.VISIBLE);
		}
		// Clears earlier avatars so repeated calls do not stack duplicates.
		attendeesHorizontalLayout.removeAllViews();
		if(length>0){
			for (int i = 0; i < length; i++) {
				Attendee attendee = attendees.get(i);
				View attendeeView = inflate.inflate(R.layout.attendee_imageview, null);
				ImageView user_image_view= (ImageView)  attendeeView.findViewById(R.id.user_image);
				LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(width,width);
				layout_params.setMargins(res.getDimensionPixelSize(R.dimen.padding_4),res.getDimensionPixelSize(R.dimen.padding_4),res.getDimensionPixelSize(R.dimen.padding_4),res.getDimensionPixelSize(R.dimen.padding_4));
				user_image_view.setLayoutParams(layout_params);
				imageLoader.displayImage(attendee.getUser().getLargeImageUrl(width), user_image_view, circleOptions);
				// Each avatar adds its width plus padding_8, matching its two padding_4 margins,
				// and is added only while the total stays below maxWidth. For example, with a
				// 120px avatar, 16px padding and a 720px screen, maxWidth is 600: totals 136, 272,
				// 408 and 544 fit, 680 does not, so four avatars show.
				currentWidth+=width+res.getDimensionPixelSize(R.dimen.padding_8);
				if(currentWidth<maxWidth)
					attendeesHorizontalLayout.addView(user_image_view);
			}
		}
	}
	
}
