package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.adapter.EventsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.EventsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.FeaturedEvent;
import com.drarevex.brilatec.android.retrofitservices.GetRecommendedEventsService;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;

/**
 * This is a Fragment that holds the implementation of the recommended events. 
 * It contains a single ListView containing the recommended events.
 */
public class RecommendedEventsFragment extends TrackedFragment implements SwipeRefreshLayout.OnRefreshListener{
	//our adapter
	public EventsAdapter eventsAdapter=null;
	/**
	 * Only one of the two adapters is ever assigned, picked by SDK_INT below or at least 14. The
	 * null check on that one decides whether earlier results still show, so the message views only
	 * appear while nothing has loaded yet.
	 */
	public EventsAdapterWithoutAnimation adapter=null;
	//views
	ListView eventsList;
	TextView emptyTxt,iconTxt;
	View msgLayout;
	SwipeRefreshLayout swipeLayout;
	//activity
	Activity activity;
	//layout inflater
	LayoutInflater mInflater;
	//list of events
	ArrayList<FeaturedEvent> featuredEvents; 
	//scroll listener
	private SpeedScrollListener listener;

	//when the fragment resumes
	@Override
	public void onResume() {
		// MainActivity.menu is static and stays null until the options menu exists. The refresh
		// item is hidden here because this fragment refreshes by swipe.
		if(MainActivity.menu!=null)
			MainActivity.menu.findItem(R.id.refresh).setVisible(false);
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//get activity
		activity=getActivity();
		//initialize
		View v=init();
		//start loading
		startLoading();
		//update recommended events
		updateRecommended();
		return v;
	}

	/**
	 * Initializes the layout of the fragment
	 * @return the root view of the fragment
	 */
	private View init(){
		View v=LayoutInflater.from(activity).inflate(R.layout.home_fragment, null);

		//initialize listview
		eventsList=(ListView)v.findViewById(R.id.list);

		//initialize swipe layout
		swipeLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green,R.color.loader_blue,R.color.loader_red,R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);

		//initialize empty views
		emptyTxt=(TextView)v.findViewById(R.id.Text);

		// Tapping the message area retries the load from any of the three message states.
		msgLayout=v.findViewById(R.id.msg_layout);
		msgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//retry
				updateRecommended();
			}
		});

		iconTxt=(TextView)v.findViewById(R.id.icon);
		// The icon string resources are glyphs drawn with this asset font. Without it iconTxt
		// would show their raw characters.
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf" );
		iconTxt.setTypeface(font);
		
		//initialize scroll listener
		listener=new SpeedScrollListener();
		//add scroll listener to listview
		eventsList.setOnScrollListener(listener);
		return v;
	}

	/**
	 * Called when the swipe layout is doing the required refresh
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh runs the same path as the first load and the message tap.
		updateRecommended();
	}

	/**
	 * Updates the recommended events
	 */
	private void updateRecommended(){
		//check if there is internet connection
		if(isNetworkAvailable()){
			//start loading
			startLoading();
			final GetRecommendedEventsService recommendedService=new GetRecommendedEventsService(activity);
			//set a listener to indicate when the task is finished
			recommendedService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {
					// The callback can arrive after the fragment has left its activity. getString
					// and getResources would throw then, so the whole result handling is skipped.
					if(getActivity()!=null){
						//stop loading
						stopLoading();
						//check for errors
						if(recommendedService.getStatusErrorFlag()==0){
							//get the result
							ArrayList<EventBasic> eventsResult=recommendedService.getEventsResult();
							//check
							if(eventsResult!=null&&eventsResult.size()>0){
								//listview should not be hidden
								eventsList.setVisibility(View.VISIBLE);
								//there should be a new adapter
								if(Build.VERSION.SDK_INT<14){
									adapter=new EventsAdapterWithoutAnimation(activity, eventsResult,"");
									//set the adapter
									eventsList.setAdapter(adapter);
								}
								else{
									eventsAdapter=new EventsAdapter(activity,listener,eventsResult,"");
									//set the adapter
									eventsList.setAdapter(eventsAdapter);
								}
							}
							else{
								// An empty result keeps an earlier list on screen. The no-events
								// message only shows when no adapter has been set yet.
								if(Build.VERSION.SDK_INT<14){
									//for no results message to show, adapter should be null
									if(adapter==null){
										//no results message
										showNoEventsMsg();
									}
								}
								else{
									//for no results message to show, adapter should be null
									if(eventsAdapter==null){
										//no results message
										showNoEventsMsg();
									}
								}
							}

						}
						else{
							// A failed request also leaves earlier results visible. The problem
							// message shows only before the first successful load.
							if(Build.VERSION.SDK_INT<14){
								//for problem message to show, adapter should be null
								if(adapter==null){
									//show problem message
									showProblemMsg();
								}
							}
							else{
								if(eventsAdapter==null){
									//show problem message
									showProblemMsg();
								}
							}
						}
					}

				}
			});
			//execute the service
			recommendedService.execute();
		}
		else{
			//no internet connection

			if(Build.VERSION.SDK_INT<14){
				//if adapter is not null, it will still show old results
				if(adapter==null){
					//show no internet message
					showNoInternetMsg();
				}
			}
			else{
				//if adapter is not null, it will still show old results
				if(eventsAdapter==null){
					//show no internet message
					showNoInternetMsg();
				}
			}
			//stop refreshing, posted so it runs after any posted start of the loader
			swipeLayout.post(new Runnable() {

				@Override
				public void run() {
					swipeLayout.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * Checks if there is internet connection
	 * @return true if a network connection is available
	 */
	@Override
	protected boolean isNetworkAvailable() {
		return UtilFunctions.isNetworkAvailable(activity);
	}

	/**
	 * Starts the loading view
	 */
	private void startLoading(){
		//hide the message layout
		hideMsg();
		//show the loader
		swipeLayout.post(new Runnable() {

			@Override
			public void run() {
				// The call is posted so it runs on the layout's message queue after the view is
				// attached, not during onCreateView.
				swipeLayout.setRefreshing(true);
			}
		});
	}

	/**
	 * Stops the loading view
	 */
	private void stopLoading(){
		swipeLayout.setRefreshing(false);
	}

	/**
	 * Shows the no events message
	 */
	private void showNoEventsMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_recommended_events_msg));
		iconTxt.setText(getResources().getString(R.string.icon_calendar));

	}

	/**
	 * Shows the problem message
	 */
	private void showProblemMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg));
	}


	/**
	 * Shows the no internet connection message
	 */
	private void showNoInternetMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg));
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}

	/**
	 * Hides the msg layout
	 */
	private void hideMsg(){
		// GONE rather than INVISIBLE, so the hidden message takes no layout space.
		msgLayout.setVisibility(View.GONE);
	}





}
