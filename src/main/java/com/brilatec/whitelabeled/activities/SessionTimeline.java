/*
 * Shows one session's timeline of posts in a swipe-to-refresh list, loaded from
 * GetEventTimelineService. callSessionTimeline does a full load that replaces the list's contents,
 * and onRefresh asks only for items since the first one shown and puts them on top. The timeline
 * list and timelineAdapter are shared by both paths. A null adapter means nothing is displayed
 * yet, and only then do the spinner in startLoading and the empty, error and offline messages
 * appear. Results from the compose and detail screens trigger a reload.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.EventActivitiesAdapter;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.retrofitservices.GetEventTimelineService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionTimeline extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener, ApplicationConstants {

	
	private static final int POST_RESULT_ACTIVITY = 1;
	private static final int DETAILS_RESULT_ACTIVITY = 2;
	
	EventBasic event;
	
	EventActivitiesAdapter timelineAdapter;
	
	GetEventTimelineService timelineService;
	ArrayList<EventPostItem> timeline;
	String session;
	
	Typeface font;
	TextView commentIcon;
	
	ListView mRefreshListView;
	SwipeRefreshLayout swipeLayout;
	TextView emptyTxt;
	TextView iconTxt;
	View msgLayout;
	
	EventPostItem deletedPost;
	
	RelativeLayout parent;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the inherited status bar params to the root layout after a configuration
		// change, as onCreate does on API 19 and newer.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String title = getIntent().getStringExtra("session-name");
		getSupportActionBar().setTitle(title);

		setContentView(R.layout.session_comments_list);
		parent = (RelativeLayout) findViewById(R.id.parent);
		commentIcon = (TextView)findViewById(R.id.icon_comment);
		commentIcon.setTypeface(font);
		
		mRefreshListView = (ListView) findViewById(R.id.ListView);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(
				R.color.loader_green, R.color.loader_blue, 
				R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		
		
		// The event must be supplied, since loading, posting and refreshing all call
		// event.getId().
		event = (EventBasic) getIntent().getSerializableExtra(
				"event-basic");
		session = getIntent().getStringExtra("session");

		// if the user clicks on cell then show details activity
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		    	// List positions include header views; with one header, position 1 maps to
		    	// timeline index 0. Positions outside the timeline are ignored.
		    	int realIndex = position - mRefreshListView.getHeaderViewsCount();
		    	if(realIndex >= 0 && realIndex < timeline.size()) {
			        EventPostType feedType = timeline.get(realIndex).getFeedType();
	
			        Intent intent;
			        // Announcements open the announcement detail screen and every other type opens
			        // the post detail screen; both report back under DETAILS_RESULT_ACTIVITY.
			        if(feedType.equals(EventPostType.ANNOUNCEMENT))
			        	intent = new Intent(SessionTimeline.this, TimelineAnnouncementDetails.class);
			        else
			        	intent = new Intent(SessionTimeline.this, TimelinePostDetails.class);
			        intent.putExtra("post", timeline.get(realIndex));
			        intent.putExtra("event-basic", event);
			        startActivityForResult(intent, DETAILS_RESULT_ACTIVITY);
		    	}
		    }
		});
		
		emptyTxt = (TextView) findViewById(R.id.Text);
		iconTxt = (TextView) findViewById(R.id.icon);
		msgLayout = findViewById(R.id.msg_layout);
		
		// Tapping the message panel retries the load.
		msgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				update();
			}
		});
		
		iconTxt.setTypeface(font);
		update();
		
		// on KitKat or newer apply the status bar layout params
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	
	/**
	 * When offline, noInternetMessage runs every time, but the offline panel appears only if no
	 * adapter has been set yet.
	 */
	private void update() {
		
		if(isNetworkAvailable()) {
			callSessionTimeline();
		}else{
			noInternetMessage();
			if(timelineAdapter == null)
				showNoInternetMsg();
		}
	}


	public void post(View v){
		Intent intent = new Intent(SessionTimeline.this, AddPostActivity.class);
		intent.putExtra("event-basic", event);
		intent.putExtra("session", session);
		startActivityForResult(intent, POST_RESULT_ACTIVITY);
		// Analytics runs after the compose screen has started, and any exception is swallowed, so
		// a failure there does not affect posting.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Session", session);
			articleParams.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Session_Comment", articleParams);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == POST_RESULT_ACTIVITY) {
				// The spinner is switched on here because startLoading shows it only while no
				// adapter exists.
				swipeLayout.setRefreshing(true);
				callSessionTimeline();
			}else if(requestCode == DETAILS_RESULT_ACTIVITY && data != null){
				Bundle args = data.getExtras();
				// A detail screen triggers a reload only when its result carries "post_id".
				if(args != null && args.containsKey("post_id")){
					callSessionTimeline();
				}
			}    	
		}
	}
	
	void callSessionTimeline(){
		startLoading();
		// Full load with an empty since id; onRefresh passes the first item's id instead.
		timelineService = new GetEventTimelineService(this,event.getId(),"",1);
		timelineService.setSessionId(session);
		timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			
			public void onTaskFinishedListener() {
				stopLoading();
				// A status error flag of 0 counts as success; any other value shows the server
				// error toast.
				if(timelineService.getStatusErrorFlag() == 0){
					ArrayList<EventPostItem> resultTimeline = timelineService.getEventTimeline();
					if (resultTimeline != null && resultTimeline.size() > 0) {
						// The adapter holds this same list, so replacing its contents and notifying
						// updates the view without a new adapter.
						if(timelineAdapter != null){
							timeline.clear();
							timeline.addAll(resultTimeline);
							timelineAdapter.notifyDataSetChanged();
						}else{
							// The first non-empty result becomes the list that later loads refill.
							timeline = resultTimeline;
							// The adapter receives the since value reported by this first
							// successful load.
							timelineAdapter = new EventActivitiesAdapter(SessionTimeline.this, 0, timeline, event, "posts", timelineService.getSinceStatusIdPast(), "", session);
							timelineAdapter.setShowSessionName(false);
							mRefreshListView.setAdapter(timelineAdapter);
						}
					}else{
						// An empty result leaves any existing list untouched and shows the no-data
						// panel only when nothing is displayed.
						if (timelineAdapter == null) {
							showNoDataMsg();
						}
					}
					
				}else{
					Toast.makeText(SessionTimeline.this,R.string.server_error_msg,Toast.LENGTH_SHORT).show();
					if (timelineAdapter == null) {
						showProblemMsg();
					}
				}
			}
		});
		timelineService.execute();
	}

	
	public void startLoading(){
		// With a list already shown, loading does not hide it or show the spinner.
		if (timelineAdapter == null) {
			hideMsg();
			// Posted to the layout's queue rather than called directly, so it runs later on the UI
			// thread.
			swipeLayout.post(new Runnable() {
		        @Override
		        public void run() {
		        	swipeLayout.setRefreshing(true);
		        }
		    });
		}
	}
	

	public void stopLoading(){
			// Unconditional, so it also clears the spinner that a swipe gesture starts, even when
			// startLoading did nothing.
			swipeLayout.setRefreshing(false);
	}

	private void showProblemMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		// Icon glyphs come from the inherited res field and are drawn with the icon font set in
		// onCreate.
		iconTxt.setText(res.getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}

	private void showNoInternetMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(res.getString(R.string.icon_cloud));
	}
    
	private void showNoDataMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_event_timeline_msg));
		iconTxt.setText(res.getString(R.string.icon_comments_alt));
	}
	
	private void hideMsg(){
		msgLayout.setVisibility(View.GONE);
	}
	@Override
	public void onRefresh() {
		if(isNetworkAvailable()){
			startLoading();
			String sinceId = "";
			// The first item is used as the newest, because refreshes insert at the top. For
			// example, with [p9, p8] shown, the request is since p9's id.
			if(timeline != null && timeline.size() > 0)
				sinceId = timeline.get(0).getId();
			// Same service as the full load, but with the since id and an extra true argument.
			timelineService = new GetEventTimelineService(this,event.getId(),sinceId,1,true);
			timelineService.setSessionId(session);
			timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				public void onTaskFinishedListener() {
					stopLoading();
					if(timelineService.getStatusErrorFlag() == 0){
						// A non-empty refresh puts the newer items above the list already shown.
						ArrayList<EventPostItem> resultTimeline = timelineService.getEventTimeline();
						if (resultTimeline != null && resultTimeline.size() > 0) {
							if(timelineAdapter != null){
								// Inserting at index 0 keeps the newer items above the existing
								// ones in their returned order.
								timeline.addAll(0, resultTimeline);
								timelineAdapter.notifyDataSetChanged();
							}else{
								timeline = resultTimeline;
								timelineAdapter = new EventActivitiesAdapter(SessionTimeline.this, 0, timeline, event, "posts", timelineService.getSinceStatusIdPast(), "", session);
								timelineAdapter.setShowSessionName(false);
								mRefreshListView.setAdapter(timelineAdapter);
							}
							
						}else{
							// An empty refresh keeps the items already shown; the message appears
							// only when nothing is displayed yet.
							if (timelineAdapter == null) {
								showNoDataMsg();
							}
						}
						
					}else{
						Toast.makeText(SessionTimeline.this,R.string.server_error_msg,Toast.LENGTH_SHORT).show();
						if (timelineAdapter == null) {
							showProblemMsg();
						}
					}
				}
			});
			timelineService.execute();
			
		}else{
			// Offline refresh stops the gesture's spinner and keeps the current list.
			noInternetMessage();
			stopLoading();
		}
		
	}

}
