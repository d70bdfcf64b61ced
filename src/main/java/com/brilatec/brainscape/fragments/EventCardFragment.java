/*
 * Inflates an event card with two tap targets that open AddPostActivity and CheckInActivity. Each
 * target carries the current event as an "event-basic" extra. bindEvent must be called after
 * onCreateView, because it uses a layout looked up there; until it is called, the extra sent is
 * null.
 */
package com.brilatec.brainscape.fragments;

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

import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.CheckInActivity;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;

public class EventCardFragment extends Fragment {

	/**
	 * Holds the child found by R.id.root, not the inflated view that onCreateView returns.
	 */
	View rootView;

	Activity activity;

	LinearLayout actionsLayout;
	Resources resources;
	Typeface iconTypeface;
	TextView twLinkText;
	TextView fbLinkText;
	TextView mentionText;
	LinearLayout displayNameLayout;
	LinearLayout textLayout;
	TimeSlot eventBasic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.event_card, container, false);

		activity = getActivity();
		iconTypeface = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");
		resources = activity.getResources();
		fbLinkText = (TextView) rootView.findViewById(R.id.fb_link);
		mentionText = (TextView) rootView.findViewById(R.id.mention_text);
		this.rootView = rootView.findViewById(R.id.root);
		twLinkText = (TextView) rootView.findViewById(R.id.tw_link);
		displayNameLayout = (LinearLayout) rootView
				.findViewById(R.id.display_name);
		actionsLayout = (LinearLayout) rootView.findViewById(R.id.actions_layout);
		textLayout = (LinearLayout) rootView.findViewById(R.id.Text);

		actionsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started through the activity, so the result for request 33 goes to the
				// activity's onActivityResult, not this fragment's.
				Intent i = new Intent(activity, AddPostActivity.class);
				i.putExtra("event-basic", eventBasic);
				activity.startActivityForResult(i, 33);
			}
		});

		textLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started through the fragment, so the result for request 33 comes back to this
				// fragment's onActivityResult.
				Intent i = new Intent(activity, CheckInActivity.class);
				i.putExtra("event-basic", eventBasic);
				startActivityForResult(i, 33);
			}
		});

		fbLinkText.setTypeface(iconTypeface);

		mentionText.setTypeface(iconTypeface);

		return rootView;
	}

	/**
	 * Stores the event read by both click handlers and reveals the display-name layout.
	 */
	public void bindEvent(TimeSlot eventBasic) {
		this.eventBasic = eventBasic;
		displayNameLayout.setVisibility(View.VISIBLE);
	}

}
