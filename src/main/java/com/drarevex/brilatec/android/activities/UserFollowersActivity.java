/*
 * Lists the followers of the user whose id arrives in the "user-id" extra. onCreate calls init to
 * inflate home_fragment and wire the views, then update, which starts a GetUsersService for that
 * id and fills the list in its finish callback. The callback uses
 * FindFriendsAdapterWithoutAnimation before Ice Cream Sandwich and FindFriendsAdapter otherwise.
 * Unlike the events screen, pull-to-refresh is disabled, so tapping the message layout is the only
 * way to reload. Every empty, error or offline outcome shows its message whether or not a list was
 * loaded before.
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
import com.drarevex.brilatec.android.adapter.FindFriendsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FindFriendsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.GetUsersService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class UserFollowersActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	FindFriendsAdapter adapter;
	
	GetUsersService followersService;
	
	ListView friendsList;
	
	SwipeRefreshLayout swipeLayout;
	
	TextView iconTxt, emptyTxt;
	View msgLayout;
	
	ArrayList<User> users;
	
	LayoutInflater mInflater;
	
	String userId;
	String userName;
	
	FindFriendsAdapterWithoutAnimation adapterWithoutAnimation;
	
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
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
		getSupportActionBar().setTitle("Followers");
		
		userId = getIntent().getStringExtra("user-id");
		
		if (getIntent().hasExtra("user-name"))
			userName = getIntent().getStringExtra("user-name");
				
		init();
		
		update();	
		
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
		
		friendsList = (ListView) findViewById(R.id.list);
		
		// Before Ice Cream Sandwich, listener stays null, and only the path for Ice Cream Sandwich
		// and later, which builds FindFriendsAdapter, passes it on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			listener = new SpeedScrollListener();
	        friendsList.setOnScrollListener(listener);
		}
		
		emptyTxt = (TextView) findViewById(R.id.Text);
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue,
                R.color.loader_red, R.color.loader_orange);
		
		// Disabling the layout turns off the pull-down gesture, so reloads come only from tapping
		// msgLayout.
		swipeLayout.setEnabled(false);
		
		msgLayout = findViewById(R.id.msg_layout);
		
		msgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				update();
			}
		});
		
		iconTxt = (TextView) findViewById(R.id.icon);
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        iconTxt.setTypeface(font);
	}	
		
	/**
	 * Start the users retrieval service
	 */	
	private void update() {
		if (isNetworkAvailable()) {
			startLoading();
			
			// The new service is held in a final local as well as in followersService, so the
			// callback can tell whether it still belongs to the latest request.
			final GetUsersService service = new GetUsersService(UserFollowersActivity.this, userId, "followers");
			followersService = service;
			
			followersService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
                public void onTaskFinishedListener() {	
					// If update ran again before this call finished, followersService points to
					// the newer service and this stale result is dropped. For example, two taps on
					// the message start two services, and only the second one fills the list.
					if (service != followersService)
						return;
					
					stopLoading();
					
					if (followersService.getStatusErrorFlag() == 0) {
						users = followersService.getUsers();
						
						// Any non-empty list replaces the adapter. An empty or null list shows the
						// no-followers message but leaves any earlier adapter in the list view.
						if (users != null && users.size() > 0) {
							hideMsg();
							
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								adapterWithoutAnimation = new FindFriendsAdapterWithoutAnimation(UserFollowersActivity.this, users);
								
								friendsList.setAdapter(adapterWithoutAnimation);
							} else {
								adapter = new FindFriendsAdapter(UserFollowersActivity.this,listener, users);
								
								friendsList.setAdapter(adapter);
							}												
						} else
								showNoFollowersMsg();
					} else {						
						Toast.makeText(UserFollowersActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						
						showProblemMsg();
					}
                }
			});

			followersService.execute();
		} else {
			// Offline, no service starts and the spinner is not touched; only noInternetMessage
			// and the offline placeholder are shown.
			noInternetMessage();
			
			showNoInternetMsg();			
		}
	}
	
	private void startLoading() {
		// Posted so the indicator appears even when called from onCreate, before the layout has
		// been measured.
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
	 * Show a message in case no followers are available
	 */
	private void showNoFollowersMsg() {
		msgLayout.setVisibility(View.VISIBLE);
				
		// A user viewing their own followers gets no_my_followers; anyone else gets the userName
		// from the extras followed by no_user_followers.
		if (userId.equals(((BrilatecApplication) getApplicationContext()).getLoggedInUser().getId()))
			emptyTxt.setText(getString(R.string.no_my_followers));
		else
			emptyTxt.setText(userName + " " + getString(R.string.no_user_followers));
		
		iconTxt.setText(getResources().getString(R.string.icon_group));
	}
	
	/**
	 * Show a message when a server error occurs
	 */
	private void showProblemMsg() {
		msgLayout.setVisibility(View.VISIBLE);
		
		iconTxt.setText(getResources().getString(R.string.icon_frown));
		
		emptyTxt.setText(getString(R.string.problem_msg));
	}
	
	/**
	 * Show a message when no internet connection is available
	 */
	private void showNoInternetMsg() {
		msgLayout.setVisibility(View.VISIBLE);		
		
		emptyTxt.setText(getString(R.string.no_internet_msg));
		
		iconTxt.setText(getResources().getString(R.string.icon_cloud));
	}
	
	/**
	 * Hide the message layout
	 */
	private void hideMsg() {
		msgLayout.setVisibility(View.GONE);
	}
}
