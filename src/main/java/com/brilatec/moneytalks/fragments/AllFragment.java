/*
 * Shows an event's whole timeline of posts, polls and announcements in a pull-to-refresh list,
 * loading it with GetEventTimelineService tasks. updateAll does a full reload that replaces the
 * list, while callAll fetches only items newer than the stored status and poll cursors and puts
 * them at the top. Both completion handlers share the timeline, timelineAdapter and cursor fields
 * and choose between the list and an empty-state message for no data, no connection or a server
 * problem. Tapping a row opens a detail screen chosen by post type, and a detail screen that
 * returns a post_id extra triggers a full reload.
 */
package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.activities.TimelinePollActivity;
import com.brilatec.moneytalks.activities.TimelinePostDetails;
import com.brilatec.moneytalks.adapter.EventActivitiesAdapter;
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.EventPostType;
import com.brilatec.moneytalks.retrofitservices.GetEventTimelineService;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllFragment extends Fragment implements ApplicationConstants, SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Request code checked in onActivityResult to spot returns from the detail screens.
	 */
	private static final int DETAILS_RESULT_ACTIVITY=2;
	TextView iconTxt;
	TextView emptyTxt;
	ListView mRefreshListView;
	ArrayList<EventPostItem> timeline;
	EventActivitiesAdapter timelineAdapter;
	GetEventTimelineService eventActivitiesService;
	EventBasic event;
	SwipeRefreshLayout swipeLayout;
	View msgLayout;
	Typeface font;
	EventPostItem deletedPost;
	/**
	 * Replaced by the service's values after a successful load and sent with each incremental
	 * request.
	 */
	private String sinceStatusId = "" ;
	private String sincePollId = "" ;
	boolean update = false;

	/**
	 * Ignores its arguments and runs an incremental load, or shows the offline toast.
	 */
	public void myCallBack(int requestCode, int resultCode, Intent data)
	{
		if (isNetworkAvailable())
		{
			callAll();
		}
		else
		{
			noInternetMessage();
		}
	}
	
	void callAll()
    {
    	startLoading();
    	// A new task is created on every call, which replaces the field that the listener below
    	// keeps its own copy of.
    	eventActivitiesService = new GetEventTimelineService(getActivity(), event.getId(), sinceStatusId, sincePollId, true);
		eventActivitiesService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			// Holds the task this listener belongs to, since a later load replaces the outer field.
			private final GetEventTimelineService eventActivitiesService = AllFragment.this.eventActivitiesService;
			
			@Override
			public void onTaskFinishedListener() 
			{        
				// Guards against the fragment having been detached while the request ran, because
				// the code below needs the activity.
				if (getActivity() == null)
					return;
				
	    		stopLoading();

	    		if (eventActivitiesService.getStatusErrorFlag() == 0)
	    		{
	    			ArrayList<EventPostItem> resultTimeline = eventActivitiesService.getEventTimeline();

	    			// The cursors move forward only when new items arrive, so an empty result
	    			// leaves them unchanged for the next request.
	    			if (resultTimeline != null && resultTimeline.size() > 0)
	    			{
		    			sinceStatusId  = eventActivitiesService.getSinceStatusId();
		    			sincePollId = eventActivitiesService.getSincePollId();

	    				if (timelineAdapter != null)
	    				{
	    					// New items are inserted at index 0 so they come before older ones;
	    					// this works because timeline is the same list the adapter was built
	    					// with.
	    					timeline.addAll(0, resultTimeline);
	    					timelineAdapter.notifyDataSetChanged();
	    				}
	    				else
	    				{
		    				
	    					// The first results seen when no adapter exists yet; the service's
	    					// past-direction cursors are passed to the adapter along with the
	    					// items.
	    					timeline = resultTimeline;
		    				timelineAdapter = new EventActivitiesAdapter(getActivity(),0, timeline, event, "all", eventActivitiesService.getSinceStatusIdPast(), eventActivitiesService.getSincePollIdPast(), "");
		    				mRefreshListView.setAdapter(timelineAdapter);
	    				}
	    			}
	    			else
	    			{
	    				// An empty result leaves a list that is already shown as it is; the
	    				// no-data message appears only when nothing is shown.
	    				if (timelineAdapter == null)
    					{
			        		showNoDataMsg();
    					}
	    			}
 		    		
	    		}
	    		else
	    		{
	    			Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
	        		
	        		// On a server error a list already on screen is kept and only the toast
	        		// appears.
	        		if (timelineAdapter == null)
	        			showProblemMsg();
	    		}
			}
		});
		eventActivitiesService.execute();
    }
	
	void updateAll()
	{
		startLoading();

		update = true;
		
		// initially call without (timeline, statusId, pollId)
    	eventActivitiesService = new GetEventTimelineService(getActivity(), event.getId());
		eventActivitiesService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			// Holds the task this listener belongs to, since a later load replaces the outer field.
			private final GetEventTimelineService eventActivitiesService = AllFragment.this.eventActivitiesService;
			
			@Override
			public void onTaskFinishedListener() 
			{
				if (getActivity() == null)
					return;

	    		stopLoading();

	    		if (eventActivitiesService.getStatusErrorFlag() == 0)
	    		{
	    			// Unlike callAll, the cursors are taken from the response even when it holds
	    			// no items.
	    			sinceStatusId  = eventActivitiesService.getSinceStatusId();
	    			sincePollId = eventActivitiesService.getSincePollId();

	    			timeline = eventActivitiesService.getEventTimeline();

	    			if (timeline != null && timeline.size() > 0)
	    			{
		    			// set list view's adapter
		    			timelineAdapter = new EventActivitiesAdapter(getActivity(),0, timeline, event, "all", eventActivitiesService.getSinceStatusIdPast(), eventActivitiesService.getSincePollIdPast(), "");
		    			mRefreshListView.setAdapter(timelineAdapter);
	    			}
	    			else
	    			{
	    				// Cleared so that a later callAll with results builds a fresh adapter
	    				// instead of prepending to the old list.
	    				timelineAdapter = null;
		    			showNoDataMsg();
	    			}
	    		}
	    		else
	    		{
	    			Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
	        		
	        		if (timelineAdapter == null)
	        			showProblemMsg();
	    		}
			}
		});
		eventActivitiesService.execute();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		// Each time the fragment becomes visible again an incremental load runs, or the offline
		// toast is shown.
		if (!hidden)
		{
			if (isNetworkAvailable())
			{
				callAll();
			}
			else
			{
				noInternetMessage();
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment, null);
		mRefreshListView = (ListView)v.findViewById(R.id.list);
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);

		// Read from the host activity's intent rather than from fragment arguments; it must be set
		// before update() below, which reads its id.
		event = (EventBasic)getActivity().getIntent().getSerializableExtra("event-basic");
		
		mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				int top = 0;
				View childView = mRefreshListView.getChildAt(0);
				if(childView == null)
					top = 0;
				else
					top = childView.getTop();
				
				// Same top-of-list test as in the agenda tab: pull-to-refresh is enabled only when
				// the first row's top is at or below the list's top.
				if(top >= 0)
				{
					swipeLayout.setEnabled(true);
				}else{
					swipeLayout.setEnabled(false);
				}
			}
		});
		
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Header rows count toward the clicked position, so they are subtracted and the
				// result is checked against the timeline's bounds.
				int realIndex = arg2 - mRefreshListView.getHeaderViewsCount();
				if (realIndex >= 0 && realIndex < timeline.size())
				{
					EventPostType feedType = timeline.get(realIndex).getFeedType();
					Intent intent;
			        // Polls and announcements have their own screens; any other post type opens
			        // the general post screen.
			        if(feedType.equals(EventPostType.POLL))
			        {
			        	intent=new Intent(getActivity(),TimelinePollActivity.class);
			        }
			        else if(feedType.equals(EventPostType.ANNOUNCEMENT))
			        {
			        	intent=new Intent(getActivity(),TimelineAnnouncementDetails.class);
			        }
			        else
			        {
			        	intent=new Intent(getActivity(),TimelinePostDetails.class);
			        }
			        intent.putExtra("post", timeline.get(realIndex));
			        intent.putExtra("event-basic", event);
			        startActivityForResult(intent,DETAILS_RESULT_ACTIVITY);
				}
			}
		});
		
		// empty list view
		emptyTxt=(TextView)v.findViewById(R.id.Text);
		iconTxt = (TextView)v.findViewById(R.id.icon);
		msgLayout = v.findViewById(R.id.msg_layout);
		// Tapping the empty-state message retries a full reload.
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
		}
		});
		   
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);
        
        update();

        // Any failure while logging the analytics event is ignored so that the view is still
        // returned.
        try{
  		  Map<String,String> articleParams = new HashMap<String,String>();
  		  articleParams.put("Event_Id", event.getId());
  		  FlurryAgent.logEvent("Timeline_All", articleParams);
  	  }catch(Exception e){}
	
        return v;
	}

	/**
	 * Falls back to the offline toast, and shows the full-screen offline message only when no list
	 * is on screen yet.
	 */
	private void update()
	{
		 if (isNetworkAvailable())
		 	updateAll();
		 else
		 {
		 	noInternetMessage();
		 
		 	if (timelineAdapter == null)
		 		showNoInternetMsg();
		 }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads only when the detail screen sent back an intent whose extras hold post_id.
		if (requestCode==DETAILS_RESULT_ACTIVITY && data!=null)
		{
			Bundle bundle  = data.getExtras();
			if (bundle!=null && bundle.containsKey("post_id"))
			{
				update();
			}
		}
	}


	protected boolean isNetworkAvailable()
	{
		// Reports a connection when the fragment is detached, so callers proceed; the completion
		// handlers return early in that case.
		return getActivity() != null ? StringUtil.isNetworkAvailable(getActivity()) : true;
	}


	protected void noInternetMessage()
	{
		if (getActivity() != null)
			StringUtil.showNoInternetToast(getActivity());
	}

	public void startLoading()
	{
		hideMsg();

	       // Posted to the view's message queue so that the spinner is shown even when this runs
	       // before the layout has been drawn.
	       swipeLayout.post(new Runnable() {
	            @Override 
	            public void run() {
	            	swipeLayout.setRefreshing(true);
	            }
	      });
		
	}
	
	public void stopLoading()
	{
		swipeLayout.setRefreshing(false);
	}
	
	private void showProblemMsg()
	{
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
    	emptyTxt.setText(getString(R.string.problem_msg));
	}
	
	private void showNoInternetMsg()
	{
		msgLayout.setVisibility(View.VISIBLE);
    	emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}
	
	private void showNoDataMsg()
	{
		msgLayout.setVisibility(View.VISIBLE);
    	emptyTxt.setText(getString(R.string.no_event_timeline_msg));
		iconTxt.setText(getResources().getString(R.string.icon_comments_alt));
	}
	
	private void hideMsg()
	{
		msgLayout.setVisibility(View.GONE);
	}
	/**
	 * Called by the pull gesture, which has already started the spinner, so the offline path must
	 * stop it.
	 */
	@Override
	public void onRefresh() {
		if (isNetworkAvailable())
		{
			callAll();
		}
		else
		{
			noInternetMessage();
			stopLoading();
		}
		
	}
	
}
