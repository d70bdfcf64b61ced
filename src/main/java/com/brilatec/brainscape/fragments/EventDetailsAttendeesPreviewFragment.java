/*
 * Shows a card with the event's attending count and a row of round attendee avatars, and opens the
 * full attendee list on tap. The host activity must implement OnAttendeesLoadListener and drives
 * this fragment through updaetAttendees, passing the event and any attendee list it already has.
 * If no list is stored, callAttendees fetches one, hands it to the host through the listener and
 * renders it. SetAttendees reads eventBasic for the count text, so eventBasic must be set first.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.AttendeesListActivity;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.Attendee;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.retrofitservices.GetEventAttendeesService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class EventDetailsAttendeesPreviewFragment extends Fragment implements
		ApplicationConstants {

	Activity activity;
	DisplayImageOptions circleOptions;
	EventBasic eventBasic;
	ArrayList<Attendee> attendees;
	Typeface font;
	LinearLayout attendeesCard;
	LinearLayout attendeesHorizontalLayout;
	LayoutInflater inflate;
	Resources res;
	ImageLoader imageLoader;
	int width;
	TextView moreAttendees, rsvp_count;
	TextView networkArrow;
	LinearLayout networkLayout;
	OnAttendeesLoadListener listener;

	/**
	 * Receives each non-null attendee list that callAttendees fetches successfully.
	 */
	public interface OnAttendeesLoadListener {
		public void setAttendees(ArrayList<Attendee> attendees);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Attaching to a host that lacks the listener fails at once with ClassCastException, so
		// listener is set whenever the fragment is attached.
		if (activity instanceof OnAttendeesLoadListener) {
			listener = (OnAttendeesLoadListener) activity;
		} else {
			throw new ClassCastException(activity.toString()
					+ " must implemenet EventDetailsAttendeesPreviewFragment.OnAttendeesLoadListener");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.event_details_attendee_preview_flow_fragment,
				container, false);

		activity = getActivity();
		inflate = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		res = activity.getResources();

		font = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");
		// Avatar size in pixels; the rounding radius is half of it, which turns each square avatar
		// into a circle.
		width = res.getDimensionPixelSize(R.dimen.width_40);

		imageLoader = ImageLoader.getInstance();

		circleOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(width / 2))
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.default_profile)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		attendeesCard = (LinearLayout) view.findViewById(R.id.attendees_card);
		rsvp_count = (TextView) view.findViewById(R.id.rsvp_count);
		networkArrow = (TextView) view.findViewById(R.id.network_arrow);
		networkLayout = (LinearLayout) view.findViewById(R.id.network_layout);
		networkArrow.setTypeface(font);
		moreAttendees = (TextView) view.findViewById(R.id.more_attendees);
		moreAttendees.setTypeface(font);
		attendeesHorizontalLayout = (LinearLayout) view
				.findViewById(R.id.attendees_horizontal_layout);

		attendeesCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps before updaetAttendees has supplied an event do nothing.
				if (eventBasic != null) {
					openAttendees();
				}

			}
		});

		return view;

	}

	private void openAttendees() {
		if (attendees != null) {
			if (attendees.size() > 0) {
				Intent i = new Intent(activity, AttendeesListActivity.class);
				// Only the first 500 attendees go into the intent. The sublist view is copied into
				// a new ArrayList so the extra is an ArrayList.
				if (attendees.size() <= 500) {
					i.putExtra("attendees", attendees);
				} else {
					i.putExtra("attendees", new ArrayList(attendees.subList(0,
							500)));
				}

				i.putExtra("event-basic", eventBasic);
				startActivity(i);
				activity.overridePendingTransition(R.anim.open_next,
						R.anim.close_main);
			}
		}

	}

	private void callAttendees() {
		final GetEventAttendeesService	getattendeesservice = new GetEventAttendeesService(activity,
				eventBasic.getId());

		getattendeesservice
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {
						// isAdded skips work if the fragment was detached while the request ran.
						// Failed requests change nothing, and a null list hides the card. An empty
						// list is passed to the host but draws no avatars.
						if (isAdded()) {
							if (getattendeesservice.getStatusErrorFlag() == 0) {
								attendees = getattendeesservice.getAttendees();
								if (attendees != null) {
									Log.i("listener",
											(listener == null)+"");
									listener.setAttendees(attendees);
									int size = attendees.size();
									if (size > 0) {
										SetAttendees(attendees);
									}
								} else {
									Log.i("attendees bug","attendees null");
									attendeesCard.setVisibility(View.GONE);
								}
							}
						}
					}
				});

		getattendeesservice.execute();
	}

	/**
	 * A passed list replaces the stored one, while null keeps any list stored earlier, so a fetch
	 * happens only when no list is stored. An attending count of 0 or less hides the card.
	 */
	public void updaetAttendees(EventBasic event, ArrayList<Attendee> attendees) {
		this.eventBasic = event;
		if (attendees != null) {
			this.attendees = attendees;
		}
		if (event.getRsvpAttending() > 0) {
			attendeesCard.setVisibility(View.VISIBLE);
			Log.i("attendees bug",""+event.getRsvpAttending());
			if (this.attendees != null) {
				if (this.attendees.size() > 0) {
					SetAttendees(this.attendees);
				}
			} else {
				callAttendees();
			}
		} else {
			Log.i("attendees bug",""+event.getRsvpAttending());
			attendeesCard.setVisibility(View.GONE);
		}

	}

	private void SetAttendees(ArrayList<Attendee> attendees) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		int maxWidth = display.getWidth()
				- res.getDimensionPixelSize(R.dimen.width_40);
		int widthSoFar = 0;
		int size = attendees.size();

		// Exactly one attendee takes the singular wording; every other count, including 0, uses
		// the plural.
		if (eventBasic.getRsvpAttending() == 1) {
			rsvp_count.setText(Html.fromHtml("<b>"
					+ eventBasic.getRsvpAttending() + "</b> person is attending"));
		} else {
			rsvp_count.setText(Html.fromHtml("<b>"
					+ eventBasic.getRsvpAttending() + "</b> people are attending"));
		}

		// show at most 7 avatars, with a "more" indicator
		if (size > 7) {
			networkLayout.setVisibility(View.VISIBLE);
			// The network layout and the more indicator are made visible only here and never
			// hidden again, so they stay shown after a later list of seven or fewer.
			size = 7;
			moreAttendees.setVisibility(View.VISIBLE);
		}
		// Clearing first keeps repeated calls from stacking avatars.
		attendeesHorizontalLayout.removeAllViews();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Attendee attendee = attendees.get(i);
				ImageView attendeeImage = null;
				View attendeeView = inflate.inflate(
						R.layout.attendee_imageview, null);

				attendeeImage = (ImageView) attendeeView
						.findViewById(R.id.user_image);

				// Each avatar is width by width pixels with padding_4 margins on every side.
				LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
						width, width);
				layout_params
						.setMargins(
								res.getDimensionPixelSize(R.dimen.padding_4),
								res.getDimensionPixelSize(R.dimen.padding_4),
								res.getDimensionPixelSize(R.dimen.padding_4),
								res.getDimensionPixelSize(R.dimen.padding_4));
				attendeeImage.setLayoutParams(layout_params);

				imageLoader.displayImage(
						attendee.getUser().getLargeImageUrl(width),
						attendeeImage, circleOptions);

				// only add avatars that still fit on the screen width
				widthSoFar += width + res.getDimensionPixelSize(R.dimen.padding_8);
				// Each avatar adds width plus padding_8 to the running total, which is compared
				// with maxWidth, the screen width minus width_40. Example: with width 120,
				// padding_8 24 and a 1080 px screen, maxWidth is 960. The total runs 144, 288 …
				// 864, so six avatars fit and the seventh, at 1008, is skipped, though its image
				// is still requested.
				if (widthSoFar < maxWidth) {
					attendeesHorizontalLayout.addView(attendeeImage);
				}

			}

		}

	}

}
