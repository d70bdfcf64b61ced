/*
 * Shows up to five recent timeline posts for an event and links to the full feed, to a detail
 * screen chosen by post type, and to adding a post when the feed is empty. The host calls
 * updateTimeline with the event and any list it already holds. A null list triggers callTimeline,
 * which fetches through GetEventTimelineService. A non-empty successful result goes to the host
 * through OnTimelineLoadedListener.setTimeline and is drawn by setTimelineView. Both the empty and
 * the non-empty paths call setTimelineActionsBar on the host. A failed fetch shows a message that
 * retries when tapped.
 */
package com.brilatec.whitelabeled.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.AddPostActivity;
import com.brilatec.whitelabeled.activities.EventTimelineActivityNew;
import com.brilatec.whitelabeled.activities.TimelineAnnouncementDetails;
import com.brilatec.whitelabeled.activities.TimelinePollActivity;
import com.brilatec.whitelabeled.activities.TimelinePostDetails;
import com.brilatec.whitelabeled.adapter.EventActivitiesAdapter;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.retrofitservices.GetEventTimelineService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.widget.LinearListView;
import com.brilatec.whitelabeled.widget.LinearListViewListener;

import java.util.ArrayList;

public class TimelinePreviewFragment extends Fragment implements ApplicationConstants{
 ProgressBar timelineProgressBar;
 LinearListView timelineLayout;
 public LinearLayout viewAllFeedLayout;
 public LinearLayout emptyLayout;
 TextView allFeedArrow;
 ArrayList<EventPostItem> timeline;
 GetEventTimelineService timelineService;
 TextView timelineemptyTxt;
 TextView timelineiconTxt;
 EventActivitiesAdapter timelineAdapter;
 View timelinemsgLayout;
 /**
  * Request code passed with the add-post screen launch.
  */
 private static final int POST_RESULT_ACTIVITY = 33;
 /**
  * The capitalized TimelineLayout is the posts_layout container, distinct from the lowercase
  * timelineLayout list view.
  */
 public LinearLayout TimelineLayout;
OnTimelineLoadedListener listener;
EventBasic eventBasic;
public LinearLayout timelineHeader;
TextView emptyIcon;
Activity activity;
TextView timelineIcon;
Typeface font;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Checking at attach time means the later setTimeline and setTimelineActionsBar calls
			// always have a host of the right type.
			if (!(activity instanceof OnTimelineLoadedListener)) {
				throw new ClassCastException(activity.toString()+ " must implemenet TimelinePreviewFragment.OnTimelineLoadedListener");
			}
			listener = (OnTimelineLoadedListener) activity;
		}
		public TimelinePreviewFragment() {
		}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.event_details_timeline_layout, container, false);
		activity=getActivity();
		font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		timelineProgressBar=(ProgressBar) rootView.findViewById(R.id.timeline_progressbar);
		// LightingColorFilter multiplies by black and adds yellow, giving a solid yellow spinner
		// on KitKat and later; older versions multiply yellow in with PorterDuff.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
		timelineProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, activity.getResources().getColor(R.color.yellow)));
		}
		else
		{
			timelineProgressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.yellow),android.graphics.PorterDuff.Mode.MULTIPLY);   
		}
		timelineLayout=(LinearListView) rootView.findViewById(R.id.timeline_layout);
		viewAllFeedLayout=(LinearLayout) rootView.findViewById(R.id.all_feed_layout);
		allFeedArrow=(TextView) rootView.findViewById(R.id.all_feed_arrow);
		timelineemptyTxt=(TextView) rootView.findViewById(R.id.timeline_Text);
		timelinemsgLayout=rootView.findViewById(R.id.timeline_msg_layout);
		timelineiconTxt=(TextView) rootView.findViewById(R.id.timeline_icon);
		TimelineLayout=(LinearLayout) rootView.findViewById(R.id.posts_layout);
		emptyIcon=(TextView) rootView.findViewById(R.id.empty_icon);
		emptyIcon.setTypeface(font);
		timelineiconTxt.setTypeface(font);
		allFeedArrow.setTypeface(font);
		emptyLayout=(LinearLayout) rootView.findViewById(R.id.timeline_empty_layout);
		timelineHeader=(LinearLayout) rootView.findViewById(R.id.timeline_header);
		timelineIcon=(TextView) rootView.findViewById(R.id.feed_icon);
		timelineIcon.setTypeface(font);
		
		//***********************************Listeners************************************************
		emptyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The empty-feed placeholder opens the add-post screen.
				post();
			}

		});
		//******************************when retry******************************************************
		timelinemsgLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callTimeline();
				
			}
		});
		viewAllFeedLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the event is passed on, not the loaded list, so the full-feed screen gets
				// its posts by other means; taps are ignored while the list is null or empty.
				if(timeline!=null&&timeline.size()>0){
					Intent i=new Intent(activity, EventTimelineActivityNew.class);
					i.putExtra("event-basic", eventBasic);
					startActivity(i);
					activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
				}
			}
		});
		timelineLayout.setLinearListViewListener(new LinearListViewListener() {
			
			@Override
			public void onItemClick(Adapter adapter, View view, int position) {
				Intent postDetailsIntent;
				EventPostType eventPostType;
				// The adapter holds a copy of the first five posts, which is a prefix of timeline,
				// so positions 0 to 4 index the same posts in both lists.
				eventPostType=timeline.get(position).getFeedType();
				
				// POLL opens the poll screen, ANNOUNCEMENT opens announcement details, and every
				// other type opens the generic post details screen.
				if(eventPostType.equals(EventPostType.POLL)){
					postDetailsIntent = new Intent(getActivity(), TimelinePollActivity.class);}
				else if(eventPostType.equals(EventPostType.ANNOUNCEMENT))
					postDetailsIntent = new Intent(getActivity(), TimelineAnnouncementDetails.class);
				else
					postDetailsIntent = new Intent(getActivity(), TimelinePostDetails.class);	
				postDetailsIntent.putExtra("post", timeline.get(position));
				postDetailsIntent.putExtra("event-basic", eventBasic);
				startActivity(postDetailsIntent);
			}
		});
		return rootView;
	}
	/**
	 * eventBasic must be set before this runs, since its id is read; unlike the speakers card, the
	 * list is not hidden while loading.
	 */
	public void callTimeline()
	{
		timelineProgressBar.setVisibility(View.VISIBLE);
		timelinemsgLayout.setVisibility(View.GONE);
		timelineService=new GetEventTimelineService(activity, eventBasic.getId(),"",0);
		timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			
			@Override
			public void onTaskFinishedListener() {
				// A result that arrives after the fragment has detached is dropped, because
				// getString and the views need an attached fragment.
				if(isAdded()){
					timelineProgressBar.setVisibility(View.GONE);
				if(timelineService.getStatusErrorFlag()==0)
				{
					timeline=timelineService.getEventTimeline();
				// A successful but empty feed shows the header and the empty layout, which invites
				// a first post.
				if(timeline!=null&&timeline.size()>0)
				{
					listener.setTimeline(timeline);
					timelineLayout.setVisibility(View.VISIBLE);
					viewAllFeedLayout.setVisibility(View.VISIBLE);
					setTimelineView();
				}
					else
					{
						timelineHeader.setVisibility(View.VISIBLE);
						listener.setTimelineActionsBar();
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}else{
					showTimelineProblemMsg();
				}
				}
			}
		});
		
		timelineService.execute();
	}
	/**
	 * Shows the header too, so the retry message appears under the section title.
	 */
	private void showTimelineProblemMsg()
	{
	
		timelineHeader.setVisibility(View.VISIBLE);
		timelinemsgLayout.setVisibility(View.VISIBLE);
		timelineiconTxt.setText(activity.getResources().getString(R.string.icon_frown));
		timelineemptyTxt.setText(getString(R.string.problem_msg));
		
	}
	/**
	 * Shows at most five posts. With 12 posts numOfEvents stays 5; with 3 posts it drops to 3, so
	 * subList never runs past the end.
	 */
	private void setTimelineView()
	{
timelineHeader.setVisibility(View.VISIBLE);
listener.setTimelineActionsBar();
//****************************Set Adapter******************************************************************************
int numOfEvents=5;
if(timeline.size()<numOfEvents)
numOfEvents=timeline.size();
// subList returns a view backed by timeline, so copying it into a new ArrayList gives the adapter
// its own list.
ArrayList<EventPostItem> timelinePreview=new ArrayList<EventPostItem>(timeline.subList(0, numOfEvents));
EventActivitiesAdapter timelineAdapter=new EventActivitiesAdapter(activity, 0, timelinePreview, eventBasic,"","","","");
timelineLayout.setAdapter(timelineAdapter);

	}
	/**
	 * eventBasic is stored before callTimeline can run, because the fetch reads its id. A null
	 * timelineList keeps a list loaded earlier, so a repeat call redraws without fetching.
	 */
	public void updateTimeline(EventBasic eventBasic,ArrayList<EventPostItem>timelineList)
	{
		this.eventBasic=eventBasic;
		if(timelineList!=null)
			timeline=timelineList;
		if(timeline!=null)
		{
			timelineProgressBar.setVisibility(View.GONE);
			if(timeline.size()>0)
			{
				timelineLayout.setVisibility(View.VISIBLE);
				viewAllFeedLayout.setVisibility(View.VISIBLE);
				setTimelineView();
			}
			else{
				timelineHeader.setVisibility(View.VISIBLE);
				listener.setTimelineActionsBar();
				emptyLayout.setVisibility(View.VISIBLE);
				
			}
		}else
		{
			callTimeline();
		}
		
	}
	private void post() {
		Intent intent = new Intent(activity, AddPostActivity.class);
		intent.putExtra("event-basic", eventBasic);
		// Launched for a result with POST_RESULT_ACTIVITY as the request code.
		startActivityForResult(intent, POST_RESULT_ACTIVITY);
	}
	//*******************************************Listener*****************************************************
	public interface OnTimelineLoadedListener
	{
		/**
		 * Receives each non-empty fetched timeline.
		 */
		public void setTimeline(ArrayList<EventPostItem> timeline);
		/**
		 * Called whenever the header is shown, both for an empty feed and for a non-empty one.
		 */
		public void setTimelineActionsBar();
		
	}
}
