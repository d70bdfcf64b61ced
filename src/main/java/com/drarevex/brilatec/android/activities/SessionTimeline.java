/*
 * Shows the posts of one session within an event and keeps them current. update runs the first
 * load through callSessionTimeline, which replaces the list with the first page. onRefresh asks
 * only for posts newer than the top one and puts them on top. Returning with RESULT_OK from adding
 * a post, or from post details with a post_id extra, reloads the first page. timeline and
 * timelineAdapter are shared by all these paths: while timelineAdapter is null a full-screen
 * message explains an empty list, a missing network or an error, and once a list exists failures
 * show only toasts.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.EventActivitiesAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.retrofitservices.GetEventTimelineService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionTimeline extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener, ApplicationConstants{

	
	/**
	 * Request codes that tell onActivityResult whether the add-post screen or a details screen
	 * returned.
	 */
	private static final int POST_RESULT_ACTIVITY = 1;

	private static final int DETAILS_RESULT_ACTIVITY = 2;

	/** the session that the comments are in its timeline **/
	String session;

	/** component **/

	ListView mRefreshListView;

	SwipeRefreshLayout swipeLayout;

	TextView emptyTxt, iconTxt, commentIcon;

	EventBasic event;

	GetEventTimelineService timelineService;

	EventActivitiesAdapter timelineAdapter;

	ArrayList<EventPostItem> timeline;
	
	Typeface font;

	View msgLayout;

	EventPostItem deletedPost;

	RelativeLayout parent;
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    if(Build.VERSION.SDK_INT >= 19){
	        parent.setLayoutParams(params);
	    }
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The icon font is loaded first because commentIcon and iconTxt use it below.
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String title = getIntent().getStringExtra("session-name");
		getSupportActionBar().setTitle(title);
		setContentView(R.layout.session_comments_list);
		
		parent=(RelativeLayout) findViewById(R.id.parent);
		
		commentIcon=(TextView) findViewById(R.id.icon_comment);
		commentIcon.setTypeface(font);

		mRefreshListView = (ListView) findViewById(R.id.ListView);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);

		// Both extras are needed, since event.getId() and session go into every timeline request.
		event = (EventBasic) getIntent().getSerializableExtra("event-basic");
		session = getIntent().getStringExtra("session");

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions count header views, so those are removed first, and the bounds check
				// then ignores taps on headers or footers; for example, with one header a tap at
				// position 3 opens timeline item 2.
				position-=mRefreshListView.getHeaderViewsCount();
				if(position >= 0 && position < timeline.size()){
					
					EventPostType feedType = timeline.get(position).getFeedType();
					
					Intent intent;
					
					// Announcements open their own details screen, and every other post type opens
					// the generic post details.
					if(feedType.equals(EventPostType.ANNOUNCEMENT)){
						intent = new Intent(SessionTimeline.this, TimelineAnnouncementDetails.class);	
					}else{
						intent = new Intent(SessionTimeline.this, TimelinePostDetails.class);	
					}				
					
					intent.putExtra("post", timeline.get(position));
					intent.putExtra("event-basic", event);
					
					startActivityForResult(intent, DETAILS_RESULT_ACTIVITY);
					
					
				}			
			}
		});


		


		/** loading timeline **/

		emptyTxt = (TextView) findViewById(R.id.Text);
		iconTxt = (TextView) findViewById(R.id.icon);
		msgLayout = findViewById(R.id.msg_layout);

		// Tapping the message area retries the load.
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
			}
		});
		
		iconTxt.setTypeface(font);


		update();
		

	    if(Build.VERSION.SDK_INT >= 19){
	        parent.setLayoutParams(params);
	    }
	
		
	}
	
/*------------------------------------------------------------------------------------------------------*/
	
	/** start first request **/

	private void update(){

		// Without network the toast always shows, but the full-screen message appears only if
		// nothing is listed yet.
		if(isNetworkAvailable()){
			callSessionTimeline();
		}else{
			noInternetMessage();
			if(timelineAdapter == null)
				showNoInternetMsg();
		}

	}

/*------------------------------------------------------------------------------------------------------*/	

	/** open the add a post screen when clicking on add button **/

	public void post(View v){

		Intent intent = new Intent(this, AddPostActivity.class);
		intent.putExtra("event-basic", event);
		intent.putExtra("session", session);
		// Its RESULT_OK comes back to onActivityResult and reloads the first page.
		startActivityForResult(intent, POST_RESULT_ACTIVITY);
		
		
		/* Flurry */
		
		try{
			// Analytics runs after the screen is started, and any exception while building or
			// logging the event is caught and dropped, so it cannot stop the post screen.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Session", session);
			articleParams.put("Event_Id", event.getId());
	 
			FlurryAgent.logEvent("Session_Comment", articleParams);
		}catch(Exception e){
			
		}


	}



	/*------------------------------------------------------------------------------------------------------*/

	/** actions after adding a post or returning from post details **/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK){			

			// startLoading shows the spinner only while no adapter exists, so for a list already
			// shown it is switched on directly.
			if(requestCode == POST_RESULT_ACTIVITY){

				// The spinner is switched on and the first page is fetched again.
				swipeLayout.setRefreshing(true);
				callSessionTimeline();

			}else if(requestCode == DETAILS_RESULT_ACTIVITY){
				
				// Only a details result carrying a post_id extra reloads; any other details result
				// changes nothing.
				if(data != null){
					Bundle bundle = data.getExtras();
					if(bundle != null && bundle.containsKey("post_id")){

						callSessionTimeline();
					}
				}
			}

		}
	}
	
	
/*------------------------------------------------------------------------------------------------------*/	



/** Getting session timeline data **/
	
	void callSessionTimeline() {
		
		startLoading();

		// Unlike onRefresh, the since id is empty, so the request is not tied to any post already
		// shown.
		timelineService = new GetEventTimelineService(SessionTimeline.this, event.getId(), "", 1);
		timelineService.setSessionId(session);
		timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onTaskFinishedListener() {
				stopLoading();
				if(timelineService.getStatusErrorFlag() == 0){
					ArrayList<EventPostItem> resultTimeline = timelineService.getEventTimeline();

					if(resultTimeline != null && resultTimeline.size() > 0){

						// The first page replaces any list already shown, with a new adapter that
						// pages on from it.
						timeline = resultTimeline;
						timelineAdapter = new EventActivitiesAdapter(SessionTimeline.this, 0, timeline, event, "posts", timelineService.getSinceStatusIdPast(), "", session);
						timelineAdapter.setShowSessionName(false);
						mRefreshListView.setAdapter(timelineAdapter);


					}else{
						
						// An empty first page over an existing list leaves that list unchanged.
						if(timelineAdapter == null)
							showNoDataMsg();
					}

				}else{
					Toast.makeText(SessionTimeline.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();	
					if(timelineAdapter == null)
						showProblemMsg();
				}

			}

		});
		
		timelineService.execute();
	}
	
	/*------------------------------------------------------------------------------------------------------*/
	
	/** swipe refresh layout methods **/

	public void startLoading(){


		// With a list shown, the pull gesture already shows the spinner, so only a load with no
		// adapter hides the message and starts it, posted so it takes effect after layout.
		if(timelineAdapter == null){
			hideMsg();

			swipeLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeLayout.setRefreshing(true);
				}
			});
		}

	}

	/**
	 * Called after every response, success or failure.
	 */
	public void stopLoading(){
		swipeLayout.setRefreshing(false);
	}

	/**
	 * Each message fills the shared message layout with a glyph from the icon font and a text;
	 * hideMsg removes it before a fresh load.
	 */
	private void showProblemMsg(){
		msgLayout.setVisibility(View.VISIBLE);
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


/*-----------------------------------------------------------------------------------------------------------*/	

	/** 		pull  to refresh method		**/

	@Override
	public void onRefresh() {

		if(isNetworkAvailable()){

			startLoading();
			
			// The top post's id bounds the request; it stays empty when nothing is listed, and the
			// result then becomes the whole list.
			String sinceId= "";
			if(timeline != null && timeline.size() > 0){
				sinceId = timeline.get(0).getId();				
			}			

			timelineService = new GetEventTimelineService(SessionTimeline.this, event.getId(), sinceId, 1, true);
			timelineService.setSessionId(session);
			timelineService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {

					stopLoading();
					if(timelineService.getStatusErrorFlag() == 0){
						// Only the posts newer than the top one come: they go on top of the listed
						// ones, and become the list when none is listed yet.
						ArrayList<EventPostItem> resultTimeline = timelineService.getEventTimeline();

						if(resultTimeline != null && resultTimeline.size() > 0 && timelineAdapter != null){
							// Example: a list [p9, p8] and a result [p11, p10] give [p11, p10, p9,
							// p8], keeping the result's order.
							timeline.addAll(0, resultTimeline);
							timelineAdapter.notifyDataSetChanged();
						}else if(resultTimeline != null && resultTimeline.size() > 0){
							timeline = resultTimeline;
							timelineAdapter = new EventActivitiesAdapter(SessionTimeline.this, 0, timeline, event, "posts", timelineService.getSinceStatusIdPast(), "", session);
							timelineAdapter.setShowSessionName(false);
							mRefreshListView.setAdapter(timelineAdapter);

						}else{
							// An empty refresh keeps the posts already shown; the message appears
							// only when nothing is listed.
							if(timelineAdapter == null)
								showNoDataMsg();
						}

					}else{
						Toast.makeText(SessionTimeline.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();	

						if(timelineAdapter == null)
							showProblemMsg();
					}

				}
			});
			timelineService.execute();

		}else{
			noInternetMessage();
			// Without network the spinner started by the gesture would keep turning, so it is
			// stopped here.
			stopLoading();
		}

	}



}
