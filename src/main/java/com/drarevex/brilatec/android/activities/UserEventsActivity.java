/*
 * Shows the events of the user whose id comes in the "user-id" extra, in a list with
 * pull-to-refresh. onCreate calls init to inflate home_fragment and wire the views, then
 * updateEvents, which runs a GetEventsService when the network is up and fills the list from its
 * result in the finish callback. The adapter field depends on the SDK: before Ice Cream Sandwich
 * an EventsAdapterWithoutAnimation goes in adapter, otherwise an EventsAdapter goes in
 * eventsAdapter. Every "nothing loaded yet" check looks only at the field for the running SDK. A
 * message layout with a font icon covers the empty, error and offline cases, and tapping it
 * retries.
 */
package com.drarevex.brilatec.android.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.EventsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.EventsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.retrofitservices.GetEventsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class UserEventsActivity extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener, ApplicationConstants {

	GetEventsService eventsService;

	ListView eventsList;
	SwipeRefreshLayout swipeLayout;
	
	public EventsAdapter eventsAdapter = null;
	public EventsAdapterWithoutAnimation adapter = null;
	
	LayoutInflater mInflater;		
	String userID;
	
	TextView iconTxt, emptyTxt;
	View msgLayout;
	
	String userName;
	
	FrameLayout parent;
	
	private SpeedScrollListener listener;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Re-apply the layout params on KitKat and above
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
    	getSupportActionBar().setTitle("Events");		
		
		userID = getIntent().getStringExtra("user-id");
		
		if (getIntent().hasExtra("user-name"))
			userName = getIntent().getStringExtra("user-name");
				
		init();
		
		updateEvents();	
		
		// Re-apply the layout params on KitKat and above
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}			
	}	

	/**
	 * Initialize the views
	 */
	private void init() {
		setContentView(R.layout.home_fragment);        		        
	    
		parent = (FrameLayout) findViewById(R.id.parent);		
		
		eventsList = (ListView) findViewById(R.id.list);
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue,
                R.color.loader_red, R.color.loader_orange);
		
		swipeLayout.setOnRefreshListener(this);
		
		// The same SpeedScrollListener instance is handed to each EventsAdapter created in
		// updateEvents.
		listener = new SpeedScrollListener();
        eventsList.setOnScrollListener(listener);
		
        emptyTxt = (TextView) findViewById(R.id.Text);
        msgLayout = findViewById(R.id.msg_layout);
        
        msgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				updateEvents();
			}
		});
        
        iconTxt = (TextView) findViewById(R.id.icon);
        // The icon strings that the show...Msg methods write into iconTxt are drawn with this
        // asset font.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);		
	}	
	
	/**
	 * Start the events retrieval service
	 */	
	private void updateEvents() {
		if (isNetworkAvailable()) {	
			// startLoading hides the message and starts the spinner only while no adapter exists
			// for this SDK, that is, on the first load.
			startLoading();
			
			eventsService = new GetEventsService(UserEventsActivity.this, userID, 0, 10);
			
			eventsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
                public void onTaskFinishedListener() {
					// Every outcome of the call first clears the spinner and the message; the
					// branches below then decide whether to show the list or a new message.
					stopLoading();	
					
					hideMsg();
					
					swipeLayout.setRefreshing(false);
										
					if (eventsService.getStatusErrorFlag() == 0) {
						ArrayList<EventBasic> result = eventsService.getEventsResult();
						
						// A non-empty result always gets a fresh adapter that replaces any earlier
						// one. An empty or null result leaves an existing list on screen and shows
						// the no-events message only when nothing was loaded before.
						if (result != null && result.size() > 0) {
							eventsList.setVisibility(View.VISIBLE);
												            			            	
			            	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    				adapter = new EventsAdapterWithoutAnimation(UserEventsActivity.this, result, "");
			    				
			    				eventsList.setAdapter(adapter);				    			    				
			    			} else {
			    				eventsAdapter = new EventsAdapter(UserEventsActivity.this, listener, result, userID);
			    				
			    				eventsList.setAdapter(eventsAdapter);    			
			    			}	
			            } else {
			            	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			            		if (adapter == null)
				        			showNoEventsMsg();				            				
							} else {
								if (eventsAdapter == null)
				        			showNoEventsMsg();
							}
			            }
					} else {						
						// The toast appears on every failure, but the problem placeholder appears
						// only when no adapter exists yet, so a failed refresh keeps the previous
						// list visible.
						Toast.makeText(UserEventsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            				if (adapter == null)
	                			showProblemMsg();
				        } else {
				        	if (eventsAdapter == null)
	                			showProblemMsg();
				        }
					}
                }
			});

			eventsService.execute();
		} else {
			// Offline, no service runs: the toast comes from noInternetMessage, the swipe
			// indicator is reset, and the offline placeholder appears only if no adapter has been
			// set yet, so a list already shown stays.
			noInternetMessage();
			
			swipeLayout.setRefreshing(false);
			
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        		if (adapter == null)
        			showNoInternetMsg();
	        } else {
	        	if (eventsAdapter == null)
	        		showNoInternetMsg();
	        }			
		}
	}
	
	private void startLoading() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		if (adapter == null) {
    			hideMsg();
    			
    			startLoader();
    		}
        } else {
        	if (eventsAdapter == null) {
        		hideMsg();
        		
        		startLoader();
        	}
        }
	}
	
	private void startLoader() {
		// This is posted rather than called directly because during onCreate the
		// SwipeRefreshLayout has not been laid out yet, and setting refreshing before layout does
		// not show the indicator.
		swipeLayout.post(new Runnable() {
	        @Override
	        public void run() {                           
	            swipeLayout.setRefreshing(true);
	        }
	    });
	}

	private void stopLoading() {
		swipeLayout.setRefreshing(false);
	}
	
	/**
	 * Show a message when no events are available
	 */
	private void showNoEventsMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		
		emptyTxt.setText(getString(R.string.no_events_msg));
		
		// One of these two calls replaces the text set just above, unless another user's name is
		// unknown. The choice is the logged-in user's own events versus another user's.
		if (userID.equals(((BrilatecApplication) getApplicationContext()).getLoggedInUser().getId()))
			emptyTxt.setText(getString(R.string.no_my_events));
		else if (userName != null)
			emptyTxt.setText(userName + " " + getString(R.string.no_user_events));
		
		iconTxt.setText(res.getString(R.string.icon_calendar));
	}
	
	/**
	 * Show a message when a server error occurs
	 */
	private void showProblemMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		
		iconTxt.setText(res.getString(R.string.icon_frown));
		
		emptyTxt.setText(getString(R.string.problem_msg));
	}
	
	/**
	 * Show a message when no internet connection is available
	 */
	private void showNoInternetMsg() {
		msgLayout.setVisibility(View.VISIBLE);		
		
		emptyTxt.setText(getString(R.string.no_internet_msg));
		
		iconTxt.setText(res.getString(R.string.icon_cloud));
	}
	
	/**
	 * Hide the message layout
	 */
	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onRefresh() {
		updateEvents();
	}
}
