/*
 * Shows a preview of an event's timeline posts inside the host activity: up to five posts in a
 * LinearListView, a header, and links to the full feed or, when there are no posts, to writing a
 * new post. The host must implement OnTimelineLoadedListener and call updateTimeline once the view
 * exists. That call shows a list it was given or starts GetEventTimelineService through
 * callTimeline. The fetch callback stores the list, informs the host and builds the preview
 * through setTimelineView, or else shows an empty state or a retry message. Tapping a post opens a
 * detail screen chosen by the post's type.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.AddPostActivity;
import com.drarevex.brilatec.android.activities.EventTimelineActivityNew;
import com.drarevex.brilatec.android.activities.TimelineAnnouncementDetails;
import com.drarevex.brilatec.android.activities.TimelinePollActivity;
import com.drarevex.brilatec.android.activities.TimelinePostDetails;
import com.drarevex.brilatec.android.adapter.EventActivitiesAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.retrofitservices.GetEventTimelineService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.LinearListView;
import com.drarevex.brilatec.android.widget.LinearListViewListener;

import java.util.ArrayList;

public class TimelinePreviewFragment extends Fragment implements
		ApplicationConstants {

	/**
	 * Bound to posts_layout; this is not the same view as timelineLayout, the list that holds the
	 * post rows.
	 */
	public LinearLayout TimelineLayout;

	public LinearLayout emptyLayout, timelineHeader;
	TextView emptyIcon, allFeedArrow;
	EventBasic eventBasic;
	Typeface font;
	Activity activity;
	LinearListView timelineLayout;
	ProgressBar timelineProgressBar;
	public LinearLayout viewAllFeedLayout;
	View timelinemsgLayout;
	TextView timelineemptyTxt, timelineiconTxt;
	/**
	 * Null until handed in or fetched. updateTimeline treats null as needing a fetch, and the item
	 * click handler indexes into this list.
	 */
	ArrayList<EventPostItem> timeline;
	EventActivitiesAdapter timelineAdapter;
	TextView timelineIcon;
	GetEventTimelineService timelineService;
	/**
	 * Request code for the add-post screen started by post().
	 */
	private static final int POST_RESULT_ACTIVITY = 33;
	
	OnTimelineLoadedListener listener;

	/**
	 * Throws ClassCastException when the host lacks OnTimelineLoadedListener, since the callbacks
	 * below call listener without checking it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnTimelineLoadedListener)
			listener = (OnTimelineLoadedListener) activity;
		else
			throw new ClassCastException(
					activity.toString()
							+ " must implemenet TimelinePreviewFragment.OnTimelineLoadedListener");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.event_details_timeline_layout,
				container, false);

		activity = getActivity();
		font = Typeface.createFromAsset(activity.getAssets(),
				"fontawesome-webfont.ttf");

		timelineProgressBar = (ProgressBar) view
				.findViewById(R.id.timeline_progressbar);

		timelineLayout = (LinearListView) view
				.findViewById(R.id.timeline_layout);
		viewAllFeedLayout = (LinearLayout) view
				.findViewById(R.id.all_feed_layout);
		allFeedArrow = (TextView) view.findViewById(R.id.all_feed_arrow);
		timelineemptyTxt = (TextView) view.findViewById(R.id.timeline_Text);
		timelinemsgLayout = view.findViewById(R.id.timeline_msg_layout);
		timelineiconTxt = (TextView) view.findViewById(R.id.timeline_icon);

		TimelineLayout = (LinearLayout) view.findViewById(R.id.posts_layout);

		emptyIcon = (TextView) view.findViewById(R.id.empty_icon);
		emptyIcon.setTypeface(font);
		timelineiconTxt.setTypeface(font);

		allFeedArrow.setTypeface(font);

		emptyLayout = (LinearLayout) view
				.findViewById(R.id.timeline_empty_layout);
		timelineHeader = (LinearLayout) view
				.findViewById(R.id.timeline_header);
		timelineIcon = (TextView) view.findViewById(R.id.feed_icon);
		timelineIcon.setTypeface(font);

		// Shown only when the timeline is empty, so tapping it leads to writing the first post.
		emptyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				post();
			}
		});

		// Visible only after a failed fetch, which turns the message into a retry button.
		timelinemsgLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callTimeline();
			}
		});

		viewAllFeedLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until at least one post is held. Only the event is passed on, not
				// the list.
				if (timeline != null && timeline.size() > 0) {

					Intent intent = new Intent(activity,
							EventTimelineActivityNew.class);
					intent.putExtra("event-basic", eventBasic);
					startActivity(intent);

					// Animation of Open Next and Close Main Activity
					activity.overridePendingTransition(R.anim.open_next,
							R.anim.close_main);
				}
			}
		});

		timelineLayout.setLinearListViewListener(new LinearListViewListener() {

			@Override
			public void onItemClick(Adapter parent, View view, int position) {

				Intent intent;

				// This works because the preview adapter holds the first items of timeline in the
				// same order, so a row position from 0 to 4 is also its index in timeline.
				EventPostType type = timeline.get(position).getFeedType();

				// POLL opens the poll screen, ANNOUNCEMENT opens the announcement screen, and
				// every other type opens the generic post details. The tapped post and the event
				// go along as extras.
				if (type.equals(EventPostType.POLL))
					intent = new Intent(getActivity(), TimelinePollActivity.class);
				else if(type.equals(EventPostType.ANNOUNCEMENT))
					intent= new Intent(getActivity(), TimelineAnnouncementDetails.class);
				else
					intent = new Intent(getActivity(), TimelinePostDetails.class);
				intent.putExtra("post", timeline.get(position));
				intent.putExtra("event-basic", eventBasic);
				startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Public, so it may be called directly. eventBasic must already be set, because its id is sent
	 * with the request; the extra "" and 0 arguments are passed to the service as they stand.
	 */
	public void callTimeline() {
		timelineProgressBar.setVisibility(ProgressBar.VISIBLE);
		timelinemsgLayout.setVisibility(View.GONE);
		
		timelineService = new GetEventTimelineService(activity,
				eventBasic.getId(), "", 0);
		timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onTaskFinishedListener() {
				// Skips all work if the fragment is no longer attached when the request finishes.
				if (isAdded()) {
					timelineProgressBar.setVisibility(ProgressBar.GONE);
					// Status 0 is success. A non-empty list is shown, while an empty or null list
					// shows the header and the empty state that invites a first post. Any other
					// status shows the retry message.
					if (timelineService.getStatusErrorFlag() == 0) {
						timeline = timelineService.getEventTimeline();
						if (timeline != null && timeline.size() > 0) {
							// The host is told about the list before the preview is built.
							listener.setTimeline(timeline);
							timelineLayout.setVisibility(View.VISIBLE);
							viewAllFeedLayout.setVisibility(View.VISIBLE);
							setTimelineView();
						}

						else {
							
							timelineHeader.setVisibility(View.VISIBLE);
									listener.setTimelineActionsBar();
							emptyLayout.setVisibility(View.VISIBLE);
						}
					} else
						showTimelineProblemMsg();
				}
			}
		});

		timelineService.execute();
	}

	private void showTimelineProblemMsg() {
		timelineHeader.setVisibility(View.VISIBLE);
		timelinemsgLayout.setVisibility(View.VISIBLE);
		timelineiconTxt.setText(activity.getResources().getString(
				R.string.icon_frown));
		timelineemptyTxt.setText(getString(R.string.problem_msg));
	}

	/**
	 * On both the loaded and the empty paths, showing the header goes together with
	 * setTimelineActionsBar; the error path shows the header without it.
	 */
	private void setTimelineView() {
		timelineHeader.setVisibility(View.VISIBLE);
				listener.setTimelineActionsBar();
		// Caps the preview at five. For example, eight posts give subList(0, 5), which is copied
		// into a new list for the adapter, while timeline keeps all eight.
		int count = timeline.size();
		if (count > 5)
			count = 5;
		ArrayList<EventPostItem> timelinePreview = new ArrayList<EventPostItem>(
				timeline.subList(0, count));
		EventActivitiesAdapter timelineAdapter = new EventActivitiesAdapter(
				activity, 0, timelinePreview, eventBasic, "", "", "", "");

		timelineLayout.setAdapter(timelineAdapter);

	}

	/**
	 * Needs the views built in onCreateView. eventBasic is replaced on each call, but a null
	 * timelineList keeps the list already held, and a fetch starts only when none is held. A list
	 * given here is not passed to setTimeline.
	 */
	public void updateTimeline(EventBasic eventBasic,
			ArrayList<EventPostItem> timelineList) {
		this.eventBasic = eventBasic;
		if(timelineList != null)
			timeline = timelineList;
		if (timeline != null) {
			timelineProgressBar.setVisibility(ProgressBar.GONE);
			if (timeline.size() > 0) {
				timelineLayout.setVisibility(View.VISIBLE);
				viewAllFeedLayout.setVisibility(View.VISIBLE);
				setTimelineView();
			}

			else {
				timelineHeader.setVisibility(View.VISIBLE);
						listener.setTimelineActionsBar();
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else
			callTimeline();

	}

	private void post() {

		Intent intent = new Intent(activity, AddPostActivity.class);
		intent.putExtra("event-basic", eventBasic);
		startActivityForResult(intent, POST_RESULT_ACTIVITY);

	}

	// Container Activity must implement this interface
	public interface OnTimelineLoadedListener {
		/**
		 * Receives the list each time a fetch returns at least one post, before the preview is
		 * built.
		 */
		public void setTimeline(
				ArrayList<EventPostItem> timelineList);
		/**
		 * Called when the header is shown after posts load or after the timeline turns out empty,
		 * but not when the fetch fails.
		 */
		public void setTimelineActionsBar();
	}
}
