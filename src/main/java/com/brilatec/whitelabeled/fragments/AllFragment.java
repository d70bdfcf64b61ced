/*
 * Shows an event's timeline in a pull-to-refresh list, fetched with GetEventTimelineService.
 * updateAll replaces the whole list. It runs when the view is created, when the message panel is
 * tapped, and when a detail screen returns a post_id. callAll asks only for items newer than the
 * stored since ids and puts them at the top; it runs on swipe, on unhiding and from myCallBack.
 * Both share timeline, timelineAdapter and the two since ids. Message panels appear only when no
 * adapter is set, so a failed refresh leaves the old rows on screen. onCreateView must run first:
 * it binds the views and reads the event that both loaders dereference.
 */
package com.brilatec.whitelabeled.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.TimelineAnnouncementDetails;
import com.brilatec.whitelabeled.activities.TimelinePollActivity;
import com.brilatec.whitelabeled.activities.TimelinePostDetails;
import com.brilatec.whitelabeled.adapter.EventActivitiesAdapter;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.retrofitservices.GetEventTimelineService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllFragment extends Fragment implements ApplicationConstants, SwipeRefreshLayout.OnRefreshListener{
	SwipeRefreshLayout swipeLayout;
	TextView emptyTxt, iconTxt;
	ListView mRefreshListView;
	View msgLayout;
	EventBasic event;
	Typeface font;
	EventActivitiesAdapter timelineAdapter;
	GetEventTimelineService eventActivitiesService;
	ArrayList<EventPostItem> timeline;
	/**
	 * Cursor sent by callAll; it is replaced by the service's value after every successful
	 * updateAll and after each non-empty callAll result, and holds its old value otherwise.
	 */
	private String sinceStatusId = "";
	private String sincePollId = "";
	boolean update = false;
	/**
	 * Request code for the detail screens; onActivityResult reacts only to results carrying it.
	 */
	private static final int DETAILS_RESULT_ACTIVITY = 2;
	EventPostItem deletedPost;
	
	/**
	 * Ignores its arguments and behaves like a swipe refresh: an incremental fetch when online,
	 * otherwise only the no-internet notice.
	 */
	public void myCallBack(int requestCode, int resultCode, Intent data2){
		if (isNetworkAvailable())
			callAll();
		else
			noInternetMessage();
	}
	
	void callAll() {
		startLoading();
				
		// Passing the since ids makes this an incremental request, unlike updateAll's two-argument
		// constructor.
		final GetEventTimelineService service = new GetEventTimelineService(getActivity(), event.getId(), sinceStatusId, sincePollId, true);
		eventActivitiesService = service;
		service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				// The task can finish after the fragment has been detached; getActivity() is then
				// null and the result is dropped before any view or toast is touched.
				if (getActivity() == null) return;
				stopLoading();
				if (service.getStatusErrorFlag() == 0) {
					ArrayList<EventPostItem> resultTimeline = service.getEventTimeline();
					
					if (resultTimeline != null && resultTimeline.size() > 0){
						sinceStatusId = service.getSinceStatusId();
						sincePollId = service.getSincePollId();
						if (timelineAdapter != null) {
							// New items go in at index 0 so they sit above older rows; timeline is
							// the list the adapter was built with, so a notify redraws it.
							timeline.addAll(0,resultTimeline);
							timelineAdapter.notifyDataSetChanged();
						}
						else {
							timeline = resultTimeline;
							// First non-empty result: the list and the service's past ids seed a
							// new adapter.
							timelineAdapter = new EventActivitiesAdapter(getActivity(), 0, timeline, event, "all", service.getSinceStatusIdPast(),service.getSincePollIdPast(),"");
							mRefreshListView.setAdapter(timelineAdapter);
						}
					}
					else if (timelineAdapter == null) {
						showNoDataMsg();
					}
				} else {
					Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					if (timelineAdapter == null)
						showProblemMsg();
				}
			}

		});
		eventActivitiesService.execute();
	}

	void updateAll() {
		startLoading();
		update = true;
		
		final GetEventTimelineService service = new GetEventTimelineService(getActivity(), event.getId());
		eventActivitiesService = service;
		service.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				if (getActivity() == null) return;
				stopLoading();
				if (service.getStatusErrorFlag() == 0) {
					// The cursors are taken from the service even when the returned list is empty.
					sinceStatusId = service.getSinceStatusId();
					sincePollId = service.getSincePollId();
					
					timeline = service.getEventTimeline();
					if (timeline != null && timeline.size() > 0) {
						timelineAdapter = new EventActivitiesAdapter(getActivity(), 0, timeline, event, "all", service.getSinceStatusIdPast(),service.getSincePollIdPast(),"");
						mRefreshListView.setAdapter(timelineAdapter);
					}
					else {
						// Dropping the adapter makes the next callAll take the build path and lets
						// error paths show their panels.
						timelineAdapter = null;
						mRefreshListView.setAdapter(null);
						showNoDataMsg();
					}
				} else {
					Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					if (timelineAdapter == null)
						showProblemMsg();
				}
			}

		});
		eventActivitiesService.execute();
	}
	
	/**
	 * On becoming visible it does an incremental refresh and records a screen view with the
	 * application's analytics tracker; hiding only reaches the superclass.
	 */
	public void onHiddenChanged(boolean hidden) {
		if (hidden==false){
			if (isNetworkAvailable())
				callAll();
			else
				noInternetMessage();
			
			//Google analytics
			Tracker t = ((BrilatecApplication) getActivity().getApplication()).getTracker();
			t.setScreenName(this.getClass().getSimpleName());
			Log.i("getLocalClassName",this.getClass().getSimpleName());
			t.send(new HitBuilders.AppViewBuilder().build());
			//end Google analytics
			
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
		mRefreshListView = (ListView) v.findViewById(R.id.list);
		
        //Pull to refresh
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        swipeLayout.setColorSchemeResources(R.color.loader_green, 
		        R.color.loader_blue, R.color.loader_red, 
		        R.color.loader_orange);
        swipeLayout.setOnRefreshListener(this);
        
        // The event comes from the host activity's intent under "event-basic"; callAll and
        // updateAll read its id.
        event = (EventBasic) getActivity().getIntent().getSerializableExtra("event-basic");
        
		mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View childView = mRefreshListView.getChildAt(0);
		        // Pull-to-refresh is enabled only while the first item is visible and its top is not
		        // above the list's top edge. An empty list counts as top 0 and stays enabled.
		        int top = (childView == null) ? 0 : childView.getTop();
		        if (firstVisibleItem == 0 && top >= 0)
		        	swipeLayout.setEnabled(true);
		        else
		        	swipeLayout.setEnabled(false);
			}
		});
		
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions include header rows, so the header count is subtracted and
				// out-of-range taps are ignored.
				int realIndex = arg2 - mRefreshListView.getHeaderViewsCount();
				if (realIndex < 0 || realIndex >= timeline.size())
					return;
					
				EventPostType feedType = timeline.get(realIndex).getFeedType();
		    	Intent intent;
				// The feed type picks the detail screen: polls and announcements have their own,
				// and every other type opens the post screen.
				if (feedType.equals(EventPostType.POLL))
					intent = new Intent(getActivity(),TimelinePollActivity.class);
				else if (feedType.equals(EventPostType.ANNOUNCEMENT))
					intent = new Intent(getActivity(),TimelineAnnouncementDetails.class);
				else
					intent = new Intent(getActivity(),TimelinePostDetails.class);
				intent.putExtra("post", timeline.get(realIndex));
				intent.putExtra("event-basic", event);
				// Started from the fragment, so the result returns to this fragment's
				// onActivityResult.
				startActivityForResult(intent, DETAILS_RESULT_ACTIVITY);
			}
        });
		
		//Msg
		emptyTxt= (TextView) v.findViewById(R.id.Text);
		iconTxt = (TextView) v.findViewById(R.id.icon);
		msgLayout = v.findViewById(R.id.msg_layout);
		// Tapping the empty or error panel retries a full reload.
		msgLayout.setOnClickListener(
	        new View.OnClickListener() {
	            public void onClick(View v) {
	                update();
	            }
	        }
	    );
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);
				
		// Initial full load, which also starts the spinner via startLoading.
		update();
		
		 //Flurry
	    try {
            // Any exception from the Flurry logging is swallowed so it cannot stop the view from
            // being returned.
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Event_Id", event.getId()); //Capture event parameters
			FlurryAgent.logEvent("Timeline_All", articleParams);
    	}
    	catch(Exception e){}
	    
		return v;
	}
	
	/**
	 * Full reload when online; when offline a toast is shown, plus the no-internet panel only if
	 * no rows are on screen.
	 */
	private void update(){
		if (isNetworkAvailable())
			updateAll();
		else {
			noInternetMessage();
			if (timelineAdapter == null)
				showNoInternetMsg();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen triggers a full reload only when its result holds a "post_id" extra.
		if (requestCode == DETAILS_RESULT_ACTIVITY && data != null) {
			Bundle extras = data.getExtras();
			if (extras!=null && extras.containsKey("post_id"))
				update();
		}
    }
	
	protected boolean isNetworkAvailable() {
		// With no activity attached it reports the network as available.
		return getActivity() != null ? UtilFunctions.isNetworkAvailable(getActivity()) : true;
	}

	protected void noInternetMessage() {
		if (getActivity() == null) return;
		UtilFunctions.noInternetMessage(getActivity());
	}

	public void startLoading() {
		hideMsg();
		
		// Posted to the layout's queue so the spinner is set after the view is laid out, since
		// this first runs from onCreateView.
		swipeLayout.post(new Runnable() {

		    @Override public void run() {

		    	swipeLayout.setRefreshing(true);

		    }

		});
	}
	
	public void stopLoading() {
		swipeLayout.setRefreshing(false);		
	}
	
	/**
	 * Each panel method shows msgLayout and sets an icon glyph, drawn with the icon font, and its
	 * text; hideMsg removes the panel before every load.
	 */
	private void showProblemMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}
	
	private void showNoInternetMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}
	
	private void showNoDataMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_event_timeline_msg));
		iconTxt.setText(getResources().getString(R.string.icon_comments_alt));
	}
	
	private void hideMsg(){
		msgLayout.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		if (isNetworkAvailable())
			callAll();
		else
			noInternetMessage();
	}
}
