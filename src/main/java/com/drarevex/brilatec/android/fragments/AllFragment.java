/*
 * Shows an event's timeline of posts, polls and announcements, with pull-to-refresh. It has two
 * load paths that share sinceStatusId, sincePollId, timeline and timelineAdapter. updateAll
 * reloads everything and replaces the adapter, while callAll asks only for items past the stored
 * since ids and puts them at the top of the current list. Opening the view, tapping the message
 * area and getting a "post_id" back from a detail screen all do a full reload. Pulling down,
 * showing the fragment again and myCallBack do the incremental one. Each response resets the
 * spinner and shows the timeline, an empty-data message or an error message.
 */
package com.drarevex.brilatec.android.fragments;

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

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.TimelineAnnouncementDetails;
import com.drarevex.brilatec.android.activities.TimelinePollActivity;
import com.drarevex.brilatec.android.activities.TimelinePostDetails;
import com.drarevex.brilatec.android.adapter.EventActivitiesAdapter;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.retrofitservices.GetEventTimelineService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllFragment extends Fragment implements ApplicationConstants, SwipeRefreshLayout.OnRefreshListener{
    
    static final private int DETAILS_RESULT_ACTIVITY =2;

	/**
	 * Cursors for incremental loads; they start empty and move only when a response brings at
	 * least one item.
	 */
	private String sinceStatusId = "";
	private String sincePollId = "";

    boolean update = false;
    
	ListView mRefreshListView;
	SwipeRefreshLayout swipeLayout;
	ArrayList<EventPostItem> timeline;
	TextView iconTxt ;
    TextView emptyTxt;
    Typeface font;
    View msgLayout;
    EventBasic event;
    EventActivitiesAdapter timelineAdapter;
	GetEventTimelineService eventActivitiesService;
	EventPostItem deletedPost;
	
	/**
	 * Its parameters are ignored; any call simply runs an incremental load when online.
	 */
	public void myCallBack(int requestCode, int resultCode, Intent data) {
		if (isNetworkAvailable()) {
			callAll();
		} else {
			noInternetMessage();
		}
	}

    /**
     * Incremental fetch, which needs event to be loaded by onCreateView first. service is kept
     * final so the callback reads results from this exact request, even if eventActivitiesService
     * has since been replaced.
     */
    void callAll(){
		startLoading();

		final GetEventTimelineService service = new GetEventTimelineService(getActivity(),
				event.getId(), sinceStatusId, sincePollId, true);
		eventActivitiesService = service;

		service
				.setOnTaskFinishedListener(new OnTaskFinishedListener() {

					@Override
					public void onTaskFinishedListener() {

						// Skips all view work if the fragment is no longer attached when the
						// request finishes.
						if (getActivity() != null) {
							stopLoading();
							if (service.getStatusErrorFlag() == 0) {

								ArrayList<EventPostItem> resultTimeline = service
										.getEventTimeline();
								if (resultTimeline != null
										&& resultTimeline.size() > 0) {
									// Cursors move only on a non-empty result, so an empty
									// response keeps the next request asking from the same point.
									sinceStatusId = service
											.getSinceStatusId();
									sincePollId = service
											.getSincePollId();
									// With a list already shown, the fetched items are inserted at
									// index 0 so they sit above the older ones. Otherwise the
									// result becomes the whole timeline, with a new adapter that
									// also gets the past cursors from the response.
									if (timelineAdapter != null) {
										timeline.addAll(0, resultTimeline);
										timelineAdapter.notifyDataSetChanged();
									} else {

										timeline = resultTimeline;
										timelineAdapter = new EventActivitiesAdapter(
												getActivity(),0, timeline, event,"all",service.getSinceStatusIdPast(),service.getSincePollIdPast(),"");
										mRefreshListView.setAdapter(timelineAdapter);
									}

								} else if (timelineAdapter == null) {
									showNoDataMsg();
								}

							} else {
								// Errors always toast, but the full-screen problem message appears
								// only when there is no list to keep showing.
								Toast.makeText(getActivity(),
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();

								if (timelineAdapter == null) {
									showProblemMsg();
								}
							}
						}

					}
				});

		eventActivitiesService.execute();
	}

    /**
     * Full reload using only the event id. Unlike callAll, it overwrites the cursors and timeline
     * unconditionally and rebuilds the adapter each time.
     */
    void updateAll(){
		startLoading();
		update = true;
		final GetEventTimelineService service = new GetEventTimelineService(getActivity(),event.getId());
		eventActivitiesService = service;
		service.setOnTaskFinishedListener(new OnTaskFinishedListener() {

			@Override
			public void onTaskFinishedListener() {
				
				if(getActivity() != null ){
					stopLoading() ;
					if (service.getStatusErrorFlag() == 0) {
						
						
							sinceStatusId = service.getSinceStatusId();
							sincePollId = service.getSincePollId();
							timeline = service.getEventTimeline();
							
							if (timeline != null && timeline.size() > 0) {								
								
									timelineAdapter = new EventActivitiesAdapter(
										getActivity(),0, timeline, event,"all",service.getSinceStatusIdPast(),service.getSincePollIdPast(),"");
									mRefreshListView.setAdapter(timelineAdapter);
								} else {
									
									// Clearing the adapter matters because callAll and update
									// check timelineAdapter for null to decide whether any list is
									// showing.
									timelineAdapter = null;
									mRefreshListView.setAdapter(null);
									showNoDataMsg();
								}
							
						
						
					} else {
						Toast.makeText(getActivity(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						if(timelineAdapter == null){showProblemMsg();}
					}
				}
				
				
			}
		});
		eventActivitiesService.execute();
	}

	/**
	 * Each time the fragment is shown again, it loads newer items and sends an analytics screen
	 * view named after this class.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			if (isNetworkAvailable()) {
				callAll();
			} else {
				noInternetMessage();
			}
			
			Tracker t = ((BrilatecApplication) getActivity().getApplication()).getTracker();
			t.setScreenName(this.getClass().getSimpleName());
			Log.i("getLocalClassName" , this.getClass().getSimpleName());
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		
		super.onHiddenChanged(hidden);
	}

	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_fragment,null);

		mRefreshListView = (ListView)v.findViewById(R.id.list);
		swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);

		// The event comes from the hosting activity's intent under "event-basic", so every load
		// path depends on that extra being present.
		event = (EventBasic) getActivity().getIntent().getSerializableExtra("event-basic");
		mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {					
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// pull-to-refresh is only allowed while the list is scrolled to the top
				View childView = mRefreshListView.getChildAt(0);
				int top = (childView == null ? 0 : childView.getTop());
				if (firstVisibleItem == 0 && top >= 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
				
			}
			
		});


        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {

				// List positions include header rows, so they are shifted back. For example, one
				// header and a tap at position 3 give timeline index 2; taps on headers give a
				// negative index and are ignored.
				int realIndex = arg2 - mRefreshListView.getHeaderViewsCount();
                if( realIndex >= 0 && realIndex < timeline.size()){
                    EventPostType feedType =timeline.get(realIndex).getFeedType();
                    Intent intent ;
                    // Polls and announcements get their own screens, and every other feed type
                    // falls back to the generic post details screen.
                    if(feedType.equals(EventPostType.POLL)){
                        intent = new Intent(getActivity(), TimelinePollActivity.class);
                    }
                    else if(feedType.equals(EventPostType.ANNOUNCEMENT)){
                        intent = new Intent(getActivity(), TimelineAnnouncementDetails.class);
                    }
                     else{
                        intent = new Intent(getActivity(), TimelinePostDetails.class);
                    }
                    intent.putExtra("post" , timeline.get(realIndex));
                    intent.putExtra("event-basic", event);
                    // Launched for a result so onActivityResult can reload the timeline after the
                    // post changes.
                    startActivityForResult(intent , DETAILS_RESULT_ACTIVITY);
                }
				
			}

		});


        emptyTxt= (TextView) v.findViewById(R.id.Text);
        iconTxt =  (TextView) v.findViewById(R.id.icon);
        msgLayout = v.findViewById(R.id.msg_layout);

        // The message area acts as a retry button that does a full reload.
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);
        
        // Initial load happens here rather than in onCreate, because it needs the views and event
        // set up above.
        update();

		// logging
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.getId());

			FlurryAgent.logEvent("Timeline_All", articleParams);
		} catch (Exception e) {

		}

        return v;


    }

	/**
	 * Offline with nothing on screen, it also shows the full-screen no-internet message; offline
	 * with a list showing, only the toast appears.
	 */
	private void update() {
		if (isNetworkAvailable()) {
			updateAll();
		} else {
			noInternetMessage();
			if(timelineAdapter == null ){
				showNoInternetMsg();
			}
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries a "post_id" extra triggers a full reload, whatever its result
        // code.
        if (requestCode == DETAILS_RESULT_ACTIVITY && data != null) {


            Bundle i = data.getExtras();
            if (i != null) {
                if (i.containsKey("post_id") ){
                    update();
                }
            }
        }
    }
    
	/**
	 * Reports the network as available when detached, so callers go on to the load path instead of
	 * the offline path.
	 */
	protected boolean isNetworkAvailable(){
		if(getActivity() != null){
			return UtilFunctions.isNetworkAvailable(getActivity());
		} 
		else
		return true;
		
	}

	/**
	 * Does nothing when detached, since the helper needs an activity context.
	 */
	protected void noInternetMessage() {

		if(getActivity() != null){
			UtilFunctions.noInternetMessage(getActivity());
		}
	}
	

	/**
	 * The refresh spinner is switched on through post, so it runs on the UI thread after the
	 * current pass, while hideMsg acts at once.
	 */
	public void startLoading() {
		hideMsg();
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {

				swipeLayout.setRefreshing(true);

			}
		});
	
	}

	public void stopLoading() {
		swipeLayout.setRefreshing(false);
	}

	/**
	 * Each message helper sets both the icon glyph and the text, so the two always match the state
	 * shown.
	 */
	private void showProblemMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}
	private void showNoInternetMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}
	private void showNoDataMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_event_timeline_msg));
		iconTxt.setText(getResources().getString(R.string.icon_comments_alt));
	}
	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);
	}

	/**
	 * Pull-to-refresh fetches only newer posts. When offline it shows the no-internet toast and
	 * stops the pull's spinner.
	 */
	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			callAll();
		} else {
			noInternetMessage();
			stopLoading();
		}		
	}

	

}
