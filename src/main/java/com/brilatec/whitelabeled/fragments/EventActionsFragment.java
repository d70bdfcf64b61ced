/*
 * Shows a row of event actions (add post, add poll, check in), each opening its own activity with
 * the current EventBasic under "event-basic". The event arrives through showActions, which also
 * reveals the actions layout; until then eventBasic is null and the intents carry null. Post and
 * poll are started from the host activity, so their results go to that activity's
 * onActivityResult. Check-in is started from the fragment, so its result comes back to the
 * fragment. All three share request code POST_RESULT_ACTIVITY.
 */
package com.brilatec.whitelabeled.fragments;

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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.AddPollActivity;
import com.brilatec.whitelabeled.activities.AddPostActivity;
import com.brilatec.whitelabeled.activities.CheckInActivity;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventDetails;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;

public class EventActionsFragment extends Fragment implements ApplicationConstants{
	Activity a;
	Typeface font;
	EventDetails event;
	EventBasic eventBasic;
	
	LinearLayout actionsLayout;
	LinearLayout addPollLayout;
	TextView checkinIcon;
	LinearLayout addPostLayout;
	LinearLayout checkinLayout;
	TextView addPostIcon;
	View sep;
	TextView checkinTxt;
	TextView addPollIcon;
	TextView addPollTxt;
	
	Resources res;
	
	private final static int POST_RESULT_ACTIVITY = 33;
	private static final int TICKETS_RESULT_ACTIVITY = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                 Bundle savedInstanceState) {

	    // Inflated against the container without attaching it, so the framework adds the view
	    // itself.
	    View view = inflater.inflate(R.layout.event_details_actions_layout, container, false);
	    a = getActivity();
	    // Icon font from assets, applied to the three icon TextViews at the end of this method.
	    font = Typeface.createFromAsset(a.getAssets(), "fontawesome-webfont.ttf");
	    res = a.getResources();
	    
	    checkinIcon=(TextView) view.findViewById(R.id.checkin_icon);
	    addPostIcon=(TextView) view.findViewById(R.id.add_post);
	    sep = view.findViewById(R.id.sep);
	    checkinTxt=(TextView) view.findViewById(R.id.checkin_txt);
	    addPollIcon=(TextView) view.findViewById(R.id.add_poll);
	    addPollTxt=(TextView) view.findViewById(R.id.add_poll_text);
	    actionsLayout=(LinearLayout) view.findViewById(R.id.actions_layout);
	    addPostLayout=(LinearLayout) view.findViewById(R.id.add_post_layout);
	    checkinLayout=(LinearLayout) view.findViewById(R.id.checkin_layout);
	    addPollLayout=(LinearLayout) view.findViewById(R.id.add_poll_layout);
	    
	    addPollLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				poll();
			}
		});
	    
	    addPostLayout.setOnClickListener(
		        new View.OnClickListener() {
		            public void onClick(View v) {
		            	Intent i = new Intent(a, AddPostActivity.class);
		            	i.putExtra("event-basic", eventBasic);
		                // Started from the host activity rather than the fragment, so the activity
		                // receives the result.
		                a.startActivityForResult(i, POST_RESULT_ACTIVITY);
		            }
		        }
		    );
	    
	    checkinLayout.setOnClickListener(
		        new View.OnClickListener() {
		            public void onClick(View v) {
		                checkin();
		            }
		        }
		    );
	    
	    checkinIcon.setTypeface(font);
	    addPollIcon.setTypeface(font);
	    addPostIcon.setTypeface(font);
	    
	    return view;
	}
	
	/**
	 * Must be called after onCreateView, because actionsLayout is bound there; it sets the event
	 * that all three actions put in their intents.
	 */
	public void showActions(EventBasic event){
		eventBasic = event;
		actionsLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Uses the same request code as add post, so the host activity cannot tell the two results
	 * apart by code.
	 */
	public void poll() {
		Intent i = new Intent(a, AddPollActivity.class);
		i.putExtra("event-basic", eventBasic);
        a.startActivityForResult(i, POST_RESULT_ACTIVITY);
	}
	
	/**
	 * Thin wrappers over UtilFunctions using the activity captured in onCreateView, so they need
	 * the view to have been created.
	 */
	boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(a);
	}

	void noInternetMessage() {
		UtilFunctions.noInternetMessage(a);
	}
	
	private void checkin() {
		Intent i = new Intent(a, CheckInActivity.class);
		i.putExtra("event-basic", eventBasic);
        // The fragment's own startActivityForResult, so the result is delivered back to this
        // fragment.
        startActivityForResult(i, POST_RESULT_ACTIVITY);
	}
	
}
