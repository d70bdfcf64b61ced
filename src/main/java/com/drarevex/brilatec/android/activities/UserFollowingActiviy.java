/*
 * Shows the list of users a given user follows, passed in by id through the intent. onCreate
 * builds the views in init and then calls update, which checks the network, shows the refresh
 * spinner and starts a GetUsersService request for "following". When the request's callback runs,
 * it either fills the ListView with an adapter or shows one of three messages in msgLayout: no
 * following, server problem, or no internet. Tapping that message calls update again. A callback
 * from an older request is ignored.
 */
package com.drarevex.brilatec.android.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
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

public class UserFollowingActiviy extends KitkatStatusBarActivity implements ApplicationConstants{

	/**
	 * Holds the most recent request. Callbacks compare their own service with this field, so
	 * results from a superseded request are dropped.
	 */
	GetUsersService followingService;
	ListView friendsList;
	TextView emptyTxt,iconTxt;
	SwipeRefreshLayout swipeLayout;
	ArrayList<User> users;
	String userId,userName;
	FindFriendsAdapter adapter;
	FindFriendsAdapterWithoutAnimation adapterWithoutAnimation;
	LayoutInflater mInflater;
	View msgLayout;
	/**
	 * This is created only on API 14 and up and stays null below that. That is why older versions
	 * get the adapter without animation, which takes no listener.
	 */
	private SpeedScrollListener listener;
FrameLayout parent;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Re-applies the inherited params to parent after a configuration change on API 19 and up,
		// the same step onCreate ends with.
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Following");
		// The intent must carry "user-id". It is sent to the service and dereferenced in
		// showNoFollowingMsg.
		userId = getIntent().getStringExtra("user-id");
		// "user-name" is optional and is only used in the empty-list text shown for another user.
		if (getIntent().hasExtra("user-name")) {
			userName=getIntent().getStringExtra("user-name");
		}
		init();
		// update must come after init because it uses swipeLayout, msgLayout and the list that
		// init looks up.
		update();
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}

	}

	private void init(){
		setContentView(R.layout.home_fragment);
		parent=(FrameLayout)findViewById(R.id.parent);
		friendsList=(ListView) findViewById(R.id.list);
		if (Build.VERSION.SDK_INT >= 14) {
			listener = new SpeedScrollListener();
			friendsList.setOnScrollListener(listener);
		}



		emptyTxt=(TextView) findViewById(R.id.Text);
		swipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		// The pull gesture is disabled, so the spinner only reflects loading started in code.
		// Reloads come from tapping msgLayout.
		swipeLayout.setEnabled(false);
		msgLayout=(View)findViewById(R.id.msg_layout);
		msgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				update();
			}
		});
		iconTxt=(TextView) findViewById(R.id.icon);
		// The icon strings set in the show*Msg methods are meant to be drawn with this icon font.
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		iconTxt.setTypeface(font);

	}

	private void update(){
		if(isNetworkAvailable()){
			startLoading();
			// The "following" argument makes the service fetch the users this userId follows.
			final GetUsersService service=new GetUsersService(this, userId, "following");
			followingService=service;
			service.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {
					// For example, if the message is tapped twice, request A starts and then
					// request B, and followingService becomes B. When A finishes, it returns here,
					// so only B's result changes the list or the message.
					if(service!=followingService)
						return;
					stopLoading();
					// A flag of 0 means success; any other value is treated as a server error.
					if(service.getStatusErrorFlag()==0){
						users=service.getUsers();
						if(users!=null&&users.size()>0){
							hideMsg();
							// Below API 14, listener is null, so the adapter without animation is
							// used; from 14 up, the animated adapter receives the scroll-speed
							// listener.
							if (Build.VERSION.SDK_INT < 14) {
								adapterWithoutAnimation = new FindFriendsAdapterWithoutAnimation(UserFollowingActiviy.this, users);
								friendsList.setAdapter(adapterWithoutAnimation);
							} else {
								adapter =new FindFriendsAdapter(UserFollowingActiviy.this,listener, users);
								friendsList.setAdapter(adapter);
							}
						}
						else{
							showNoFollowingMsg();
						}
					}
					else{
						Toast.makeText(UserFollowingActiviy.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						showProblemMsg();
					}
					
				}
				
			});
			followingService.execute();
		}
		else{
			noInternetMessage();
			showNoInternetMsg();
		}
	}
	
	private void startLoading(){
		// Posting defers the call until the view has run through its message queue, after onCreate
		// returns, so the spinner shows even on the first load.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
	}

	private void stopLoading(){
		swipeLayout.setRefreshing(false);
	}
	private void showNoFollowingMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		// When the list belongs to the logged-in user, a first-person message is shown; otherwise
		// the text is userName followed by the "no following" string.
		if(userId.equals(((BrilatecApplication)getApplicationContext()).getLoggedInUser().getId()))
			emptyTxt.setText(getString(R.string.no_my_following));
		else
			emptyTxt.setText(userName+" "+getString(R.string.no_user_following));
		iconTxt.setText(res.getString(R.string.icon_group));
	}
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
	private void hideMsg(){
		msgLayout.setVisibility(View.GONE);
	}
}
