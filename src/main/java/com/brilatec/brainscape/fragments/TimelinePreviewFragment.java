/*
 * Shows a preview of up to five timeline posts for an event, with a link to the full feed, a post
 * prompt when the feed is empty, and retry on error. The host activity must implement
 * OnTimelineLoadedListener. onCreateView binds the views and click handlers. updateTimeline, which
 * must be called after the view exists, sets the event and an optional list, and calls
 * callTimeline to fetch through GetEventTimelineService when no list is held. On a non-empty
 * result the host gets the list through setTimeline and setTimelineActionsBar. setTimelineView
 * then shows the first five items through EventActivitiesAdapter in a LinearListView, and tapping
 * an item opens a details screen chosen by its post type.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.EventTimelineActivityNew;
import com.brilatec.brainscape.activities.TimelineAnnouncementDetails;
import com.brilatec.brainscape.activities.TimelinePollActivity;
import com.brilatec.brainscape.activities.TimelinePostDetails;
import com.brilatec.brainscape.adapter.EventActivitiesAdapter;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.EventPostType;
import com.brilatec.brainscape.retrofitservices.GetEventTimelineService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.widget.LinearListView;
import com.brilatec.brainscape.widget.LinearListItemListener;

import java.util.ArrayList;

public class TimelinePreviewFragment extends Fragment implements ApplicationConstants
{
	GetEventTimelineService timelineService;
	
	EventBasic eventBasic;
	/**
	 * Null until loaded; item clicks index into this list, so it must hold the same leading items
	 * the preview shows.
	 */
	ArrayList<EventPostItem> timeline;
	EventActivitiesAdapter timelineAdapter;
	
	TextView allFeedArrow,emptyIcon;
	Activity activity;
	/**
	 * Request code sent with the AddPostActivity launch from post().
	 */
	private static final int POST_RESULT_ACTIVITY = 33;

	Typeface font;
	
	OnTimelineLoadedListener listener;
	
	ProgressBar timelineProgressBar;
	
	
	public interface OnTimelineLoadedListener{
		
		public void setTimelineActionsBar();
		public void setTimeline(ArrayList<EventPostItem> list);
	}
	
	  @Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Failing at attach surfaces a host that lacks the interface before any callback needs
			// it.
			if (!(activity instanceof OnTimelineLoadedListener)){
				throw new ClassCastException(activity.toString()
						+ " must implemenet TimelinePreviewFragment.OnTimelineLoadedListener");
			}
			listener = (OnTimelineLoadedListener) activity;
		}
	
	@Override
	public  View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.event_details_timeline_layout, container, false);
		activity = getActivity();
		font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		
		
		//instantiate views

		timelineProgressBar = (ProgressBar)rootView.findViewById(R.id.timeline_progressbar);

		// On KITKAT and later the filter replaces the spinner's colors with solid main_blue; older
		// versions multiply its colors by main_blue.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			timelineProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, activity.getResources().getColor(R.color.main_blue)));
		}
		else
		{
			timelineProgressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.main_blue), PorterDuff.Mode.MULTIPLY);
		}

				timelineLayout = (LinearListView)rootView.findViewById(R.id.timeline_layout);
				viewAllFeedLayout = (LinearLayout)rootView.findViewById(R.id.all_feed_layout);
				allFeedArrow = (TextView)rootView.findViewById(R.id.all_feed_arrow);
				timelineemptyTxt = (TextView) rootView.findViewById(R.id.timeline_Text);
				timelinemsgLayout = rootView.findViewById(R.id.timeline_msg_layout);
				timelineiconTxt = (TextView)rootView.findViewById(R.id.timeline_icon);
				TimelineLayout = (LinearLayout)rootView.findViewById(R.id.posts_layout);
				emptyIcon = (TextView)rootView.findViewById(R.id.empty_icon);
				emptyIcon.setTypeface(font);
				timelineiconTxt.setTypeface(font);	
				allFeedArrow.setTypeface(font);
				emptyLayout = (LinearLayout)rootView.findViewById(R.id.timeline_empty_layout);
				
				timelineHeader = (LinearLayout)rootView.findViewById(R.id.timeline_header);
				timelineIcon = (TextView)rootView.findViewById(R.id.feed_icon);
				timelineIcon.setTypeface(font);
				
				//listeners
				
				emptyLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						// The empty-state layout works as a "write the first post" button.
						post();
						
					}
				});
				
				timelinemsgLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						// Tapping the error message refetches the timeline.
						callTimeline();
					}
				});
				viewAllFeedLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The full feed opens only when posts were loaded, and only the event is
						// passed.
						if(timeline != null && timeline.size() > 0)
						{
							Intent i = new Intent(activity,EventTimelineActivityNew.class);
							i.putExtra("event-basic", eventBasic);
							startActivity(i);
							activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
						}
					}
				});
				
				timelineLayout.setLinearListViewListener(new LinearListItemListener()
				{
					
					@Override
					public void onItemClick(int position) 
					{
						Intent intent;
						// position indexes timeline directly; this works because the preview is
						// the first five elements of timeline in the same order.
						EventPostType type = timeline.get(position).getFeedType();
						// POLL opens the poll screen, ANNOUNCEMENT opens announcement details, and
						// every other type opens post details.
						if(type.equals(EventPostType.POLL))
						{
							intent = new Intent(getActivity(), TimelinePollActivity.class);
						}
						else if(type.equals(EventPostType.ANNOUNCEMENT))
						{
							intent = new Intent(getActivity(), TimelineAnnouncementDetails.class);
						}
						else
						{
							intent = new Intent(getActivity(),	TimelinePostDetails.class);
						}
						intent.putExtra("post", timeline.get(position));
						intent.putExtra("event-basic", eventBasic);
						startActivity(intent);
					}
				});

		return rootView;
	}
	
	
	/**
	 * Needs eventBasic to be set already, since its id is passed to the service along with "" and
	 * 0.
	 */
	public void callTimeline() {
		timelineProgressBar.setVisibility(View.VISIBLE);
		timelinemsgLayout.setVisibility(View.GONE);
		timelineService = new GetEventTimelineService(
				activity, eventBasic.getId(), "", 0);
		timelineService
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					public void onTaskFinishedListener() 
					{
						// Skips all UI work if the fragment was detached while the request ran.
						if (isAdded())
						{
							timelineProgressBar.setVisibility(View.GONE);
							if (timelineService.getStatusErrorFlag() == 0)
							{
								timeline = timelineService
										.getEventTimeline();

								// Both null and empty results take the empty branch, which shows
								// the header, the actions bar and the post prompt.
								if (timeline != null
										&& timeline.size() > 0)
								{
									listener.setTimeline(timeline);
									timelineLayout.setVisibility(View.VISIBLE);
									
									viewAllFeedLayout
											.setVisibility(View.VISIBLE);
									
									setTimelineView();
									
								} else 
								{
									timelineHeader.setVisibility(View.VISIBLE);
									listener.setTimelineActionsBar();
									emptyLayout.setVisibility(View.VISIBLE);
								}
							} else 
							{
								// Any nonzero status flag shows the retryable error message.
								showTimelineProblemMsg();
							}
						}
					}
				});
		// The listener is set before execute so completion always reaches it.
		timelineService.execute();
	}
	
	private void showTimelineProblemMsg() {
		timelineHeader.setVisibility(View.VISIBLE);
		timelinemsgLayout.setVisibility(View.VISIBLE);
		timelineiconTxt.setText(activity.getResources().getString(R.string.icon_frown));
		timelineemptyTxt.setText(getString(R.string.problem_msg));
	}


	/**
	 * Caps the preview at five: 12 posts give subList(0, 5) and 3 give all 3. The sublist is
	 * copied into a new ArrayList because subList is only a view backed by timeline.
	 */
	private void setTimelineView()
	{
		timelineHeader.setVisibility(View.VISIBLE);
		listener.setTimelineActionsBar();
		
		int size = timeline.size(); 
		
		if(size > 5)
			size = 5;
		
		ArrayList<EventPostItem> timelinePreview = new ArrayList<EventPostItem>(timeline.subList(0, size)) ;
		
		EventActivitiesAdapter timelineAdapter = new EventActivitiesAdapter(activity,
				0, timelinePreview, eventBasic, "", "", "", "");
		
		timelineLayout.setAdapter(timelineAdapter);
	}
	
	
	 /**
	  * A null list keeps any list held earlier; the fetch runs only when none is held. An empty
	  * list goes straight to the empty state.
	  */
	 public void updateTimeline(EventBasic eventBasic,ArrayList<EventPostItem> timelineList)
	 {
		 this.eventBasic = eventBasic;
		
		if(timelineList != null)
			timeline = timelineList;
			
		if(timeline != null)
		{
			timelineProgressBar.setVisibility(View.GONE);
			
			if(timeline.size() > 0)
			{
				timelineLayout.setVisibility(View.VISIBLE);
				viewAllFeedLayout
						.setVisibility(View.VISIBLE);
				setTimelineView();
			}
			else
			{
				timelineHeader.setVisibility(View.VISIBLE);
				listener.setTimelineActionsBar();
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			callTimeline();
		}
	 }
		
	/**
	 * Launches the post composer for the current event with the POST_RESULT_ACTIVITY request code.
	 */
	private void post()
	{
			Intent intent = new Intent(activity,AddPostActivity.class);
	        intent.putExtra("event-basic",eventBasic);
	        startActivityForResult(intent, POST_RESULT_ACTIVITY);
		}
	
	/**
	 * Public layouts, so code holding the fragment can reach them directly.
	 */
	public LinearLayout timelineHeader,TimelineLayout,emptyLayout;
	public LinearLayout viewAllFeedLayout;


	View timelinemsgLayout;
	LinearListView timelineLayout;
	TextView timelineemptyTxt;
	TextView timelineiconTxt;
	TextView timelineIcon;

}
