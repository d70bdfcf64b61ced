/*
 * Shows a horizontal row of round avatar images for an event's attendees on a tappable card. The
 * host activity must implement PollsLoadCallback; onAttach checks this. onCreateView must run
 * first, because it looks up the views and builds the image options. A caller then invokes
 * loadAttendees, which either uses a list it is given or fetches one with EventAttendeesTask and
 * passes the fetched list to the host. displayAttendees lays out at most seven avatars that fit
 * the screen width, and a tap on the card opens AttendeesListActivity with up to 500 attendees.
 */
package com.brilatec.moneytalks.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.AttendeesListActivity;
import com.brilatec.moneytalks.api.EventAttendeesTask;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.MemberItem;

import java.util.ArrayList;

public class EventDetailsAttendeesPreviewFragment extends Fragment {

	Activity activity;
	Resources resources;
	LinearLayout attendeesCard, attendeesLayout, networkLayout;
    TextView networkArrow, moreAttendees;
	Typeface iconFont;
	LayoutInflater inflater;
	Event event;
	PollsLoadCallback listener;
	ArrayList<MemberItem> attendees;
	int imageSize;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host is checked once here, and attaching to any other activity throws. The stored
		// listener is used later, when a fetch completes.
		if (activity instanceof PollsLoadCallback) {
			listener = (PollsLoadCallback) activity;
		} else {
			throw new ClassCastException(activity.toString()
					+ " must implemenet EventDetailsAttendeesPreviewFragment.OnAttendeesLoadListener");
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup root, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.event_details_attendee_preview_flow_fragment, root, false);

        activity = getActivity();
        // This inflater is kept for displayAttendees, which inflates one view per attendee.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = activity.getResources();
        iconFont = Typeface.createFromAsset(
                activity.getAssets(), "fontawesome-webfont.ttf");
		
		imageSize = resources.getDimensionPixelSize(R.dimen.width_40);
		imageLoader = ImageLoader.getInstance();
		// The rounding radius is half the image size, so square avatars are drawn as circles. For
		// example, an 80-pixel image gets a 40-pixel radius.
		displayOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(imageSize/2))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.default_profile)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();


        attendeesCard = (LinearLayout) view.findViewById(R.id.attendees_card);
        networkArrow = (TextView) view.findViewById(R.id.network_arrow);
        networkLayout = (LinearLayout) view.findViewById(R.id.network_layout);
        networkArrow.setTypeface(iconFont);
        
        moreAttendees = (TextView) view.findViewById(R.id.more_attendees);
        moreAttendees.setTypeface(iconFont);
        
        attendeesLayout = (LinearLayout) view.findViewById(R.id.attendees_horizontal_layout);
        
        attendeesCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps do nothing until loadAttendees has set the event and there is a non-empty
				// attendee list.
				if(event != null) {
					if(attendees != null && attendees.size() > 0) {
						Intent intent = new Intent(activity,AttendeesListActivity.class);
						// The extra holds at most 500 entries. Beyond that the first 500 are
						// copied into a new ArrayList, because a subList view is not itself an
						// ArrayList and so cannot be passed as this Serializable extra.
						if(attendees.size() <= 500) {
							intent.putExtra("attendees", attendees);
						} else {
							ArrayList<MemberItem> subAttendeesList = new ArrayList<MemberItem>(attendees.subList(0, 500));
							intent.putExtra("attendees", subAttendeesList);
						}
						intent.putExtra("event-basic", event);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);

					}
				}
				
			}
		});

        return view;
    }

	/**
	 * Needs onCreateView to have run, since it reads activity and the card views. A null list
	 * keeps any list set earlier. An attendee count of zero hides the card whatever list is held.
	 * A held list that is empty shows nothing and does not trigger a fetch.
	 */
	public final void loadAttendees(Event event, ArrayList<MemberItem> newAttendees){
        this.event = event;
		if(newAttendees != null)
			this.attendees = newAttendees;
		if(event.getAttendeesCount() > 0) {
			if(this.attendees != null) {
				if(this.attendees.size()>0) {
				displayAttendees(this.attendees);
				}
			} else {
				final EventAttendeesTask task = new EventAttendeesTask(activity, event.getId());
				task.setListener(new Callback2() {

					@Override
					public void onComplete() {
						// The fetch can finish after the fragment is detached, and this check
						// stops it touching views or the host then.
						if(isAdded()) {
							// A status of 0 is treated as success. Any other status leaves the
							// card as it is.
							if (task.getStatus() == 0) {
								attendees = task.getAttendees();
								if (attendees != null) {
									// The host is notified only for fetched lists, not for lists
									// passed in by the caller.
									listener.onPollsLoaded(attendees);
									if (attendees.size() > 0) {
										displayAttendees(attendees);
									}
								} else {
									attendeesCard.setVisibility(View.GONE);
								}
							}
						}
					}
				});
				task.requestAttendees();
			}
		} else {
			attendeesCard.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The available width is the screen width minus one width_40 dimension. More than seven
	 * members shows the network row and the more indicator, and only the first seven are used.
	 * Each avatar takes imageSize plus padding_8, and an avatar is added only while the running
	 * total stays below the width. Example: with 80-pixel images, a 16-pixel gap and a width of
	 * 400, totals of 96, 192, 288 and 384 are added, and the fifth (480) is not.
	 */
	final void displayAttendees(ArrayList<MemberItem> members) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		
		width -= this.resources.getDimensionPixelSize(R.dimen.width_40);
		int numberOfAttendees = members.size();
		if(numberOfAttendees > 7) {
			networkLayout.setVisibility(View.VISIBLE);
            moreAttendees.setVisibility(View.VISIBLE);
			numberOfAttendees = 7;
		}
        int unitSize = 0;
        numberOfAttendees = (numberOfAttendees > 0) ? numberOfAttendees : 0;
		for (int i = 0; i < numberOfAttendees; i++) {
            MemberItem member = members.get(i);
            View attendeeView = this.inflater.inflate(R.layout.attendee_imageview,null);

            ImageView userImageView = (ImageView) attendeeView.findViewById(R.id.user_image);
            // Each avatar is a fixed square of imageSize with a padding_4 margin on all four
            // sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    this.imageSize, this.imageSize);
            params.setMargins(this.resources.getDimensionPixelSize(R.dimen.padding_4),
                    this.resources.getDimensionPixelSize(R.dimen.padding_4),
                    this.resources.getDimensionPixelSize(R.dimen.padding_4),
                    this.resources.getDimensionPixelSize(R.dimen.padding_4));

            userImageView.setLayoutParams(params);

            this.imageLoader.displayImage(member.getUser()
                    .getPhotoUrlOfSize(this.imageSize), userImageView, this.displayOptions);

            // only add images that still fit in the available width
            unitSize += this.imageSize + this.resources
                    .getDimensionPixelSize(R.dimen.padding_8);
            if (unitSize < width) {
                attendeesLayout.addView(userImageView);
            }
		}
	}
}
