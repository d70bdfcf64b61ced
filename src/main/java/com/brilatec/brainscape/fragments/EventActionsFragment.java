/*
 * Holds the event screen's action bar with add-post and check-in buttons, kept hidden until
 * showActions supplies the event. Both buttons start an activity with that event under
 * "event-basic".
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

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.CheckInActivity;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventDetails;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.util.CommonUtils;

public class EventActionsFragment extends Fragment implements
		ApplicationConstants {

	LinearLayout actionsLayout, addPostLayout, checkinLayout;
	/**
	 * Set in onCreateView; the network helpers and click handlers depend on it, so they must not
	 * run before the view exists.
	 */
	Activity activity;
	EventDetails event;
	Typeface font;
	TextView checkinIcon, addPostIcon, checkinTxt;
	Resources res;
	View sep;
	/**
	 * Null until showActions is called, so a tap before that sends a null event extra.
	 */
	EventBasic eventBasic;

	private static final int TICKETS_RESULT_ACTIVITY = 1;
	private static final int POST_RESULT_ACTIVITY = 33;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.event_details_actions_layout,
				container, false);

		activity = getActivity();

		font = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");

		res = activity.getResources();

		checkinIcon = (TextView) view.findViewById(R.id.checkin_icon);

		addPostIcon = (TextView) view.findViewById(R.id.add_post);

		sep = (View) view.findViewById(R.id.sep);

		checkinTxt = (TextView) view.findViewById(R.id.checkin_txt);

		actionsLayout = (LinearLayout) view.findViewById(R.id.actions_layout);

		addPostLayout = (LinearLayout) view.findViewById(R.id.add_post_layout);

		checkinLayout = (LinearLayout) view.findViewById(R.id.checkin_layout);

		addPostLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(activity, AddPostActivity.class);
				i.putExtra("event-basic", eventBasic);
				// Started through the host activity, so the result goes to the activity's
				// onActivityResult rather than to this fragment's.
				activity.startActivityForResult(i, POST_RESULT_ACTIVITY);

			}
		});

		checkinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				checkin();

			}
		});

		checkinIcon.setTypeface(font);
		addPostIcon.setTypeface(font);

		return view;
	}

	/**
	 * Must be called after onCreateView, because it touches actionsLayout.
	 */
	public void showActions(EventBasic event) {
		eventBasic = event;
		actionsLayout.setVisibility(View.VISIBLE);

	}

	boolean isNetworkAvailable() {
		return CommonUtils.isNetworkAvailable(activity);
	}

	void noInternetMessage() {
		CommonUtils.showNoInternetMessage(activity);
	}

	private void checkin() {
		Intent i = new Intent(activity, CheckInActivity.class);
		i.putExtra("event-basic", eventBasic);
		// Unlike add post, this starts through the fragment, so the support library routes the
		// result back here; both buttons use the same request code.
		startActivityForResult(i, POST_RESULT_ACTIVITY);
	}

}
