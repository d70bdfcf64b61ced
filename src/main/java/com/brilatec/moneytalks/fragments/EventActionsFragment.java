/*
 * Builds the event action row with check-in, add post and add poll entries. Each one starts its
 * activity with the current event under the "event-basic" extra and request code 33. The icon
 * TextViews use the Font Awesome asset font so their text shows as icons. setEventBasic supplies
 * the event and reveals the row, and it must run after onCreateView, where the layout is looked
 * up.
 */
package com.brilatec.moneytalks.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.AddPollActivity;
import com.brilatec.moneytalks.activities.AddPostActivity;
import com.brilatec.moneytalks.activities.CheckInActivity;
import com.brilatec.moneytalks.model.Event;

@SuppressLint("NewApi")
public class EventActionsFragment extends Fragment {
	TextView checkinIcon, checkinText, pollIcon, addPollText,
	addPostIcon;
	LinearLayout actionsLayout, checkinLayout, addPollLayout,
			addPostLayout;
	Typeface iconFont;
	Event eventBasic;
	View sep;
	Activity activity;
	Resources resources;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.event_details_actions_layout, container, false);

		activity = getActivity();
		// The font is loaded once per view creation and shared by all three icon views.
		iconFont = Typeface.createFromAsset(activity.getAssets(),"fontawesome-webfont.ttf");
		resources =activity.getResources();
		
		checkinIcon = (TextView) rootView.findViewById(R.id.checkin_icon);
		addPostIcon = (TextView) rootView.findViewById(R.id.add_post);
		sep = (View) rootView.findViewById(R.id.sep);
		checkinText = (TextView) rootView.findViewById(R.id.checkin_txt);
		pollIcon = (TextView) rootView.findViewById(R.id.add_poll
);
		addPollText = (TextView) rootView.findViewById(R.id.add_poll_text);
		actionsLayout = (LinearLayout) rootView
				.findViewById(R.id.actions_layout);
		addPostLayout = (LinearLayout) rootView
				.findViewById(R.id.add_post_layout);
		checkinLayout = (LinearLayout) rootView
				.findViewById(R.id.checkin_layout);
		addPollLayout = (LinearLayout) rootView
				.findViewById(R.id.add_poll_layout);

		
		addPollLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				poll();
			}
		});

		addPostLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(activity,
						AddPostActivity.class);
				myIntent.putExtra("event-basic", eventBasic);
				// Started from the activity, so the result goes to the host activity's
				// onActivityResult, the same as for poll.
				activity.startActivityForResult(myIntent, 33);
			}
		});


		checkinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(activity,
						CheckInActivity.class);
				myIntent.putExtra("event-basic", eventBasic);
				// Unlike the other two actions, this uses the fragment's startActivityForResult,
				// so the result is delivered to this fragment's onActivityResult.
				startActivityForResult(myIntent, 33);
			}
		});
				
		checkinIcon.setTypeface(iconFont);
		pollIcon.setTypeface(iconFont);
		addPostIcon.setTypeface(iconFont);
		
		return rootView;
	}

	/**
	 * Until this runs, eventBasic is null and every action passes a null event extra.
	 */
	public final void setEventBasic(Event event) {
		eventBasic = event;
		actionsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Public, so it can be triggered from outside the tap handler; it needs onCreateView to have
	 * set activity first.
	 */
	public void poll() {
		Intent myIntent = new Intent(activity, AddPollActivity.class);
		myIntent.putExtra("event-basic", eventBasic);
		activity.startActivityForResult(myIntent, 33);
	}
}
