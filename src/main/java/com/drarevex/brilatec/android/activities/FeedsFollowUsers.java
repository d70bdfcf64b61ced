/*
 * Lists the users passed in the "users" intent extra. Below API 14 it uses the adapter without
 * animation. Otherwise a SpeedScrollListener is set as the list's scroll listener and also handed
 * to the animated adapter, so the adapter can react to scroll speed. On API 19 and later the
 * inherited params are applied to the root layout at creation and after configuration changes.
 */
package com.drarevex.brilatec.android.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.FindFriendsAdapter;
import com.drarevex.brilatec.android.adapterwithoutanimation.FindFriendsAdapterWithoutAnimation;
import com.drarevex.brilatec.android.data.User;

import java.util.ArrayList;

public class FeedsFollowUsers extends KitkatStatusBarActivity {

	/**
	 * Static, so one listener is shared by all instances; each onCreate on API 14 and later
	 * replaces it.
	 */
	private static SpeedScrollListener listener;
	ListView friendsList;
	FindFriendsAdapter adapter;
	FindFriendsAdapterWithoutAnimation adapterWithoutAnimation;
	LinearLayout parent;
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (Build.VERSION.SDK_INT >= 19)
	    	parent.setLayoutParams(params);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar gets an up arrow and the details title before the content view is set.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.details));
		setContentView(R.layout.feed_follow_details);
		parent=(LinearLayout)findViewById(R.id.parent);
		ListView friendsList = (ListView) findViewById(R.id.events_list);
		ArrayList<User> users=(ArrayList<User>) getIntent().getSerializableExtra("users");
		if (android.os.Build.VERSION.SDK_INT < 14) 
		{
			
			adapterWithoutAnimation = new FindFriendsAdapterWithoutAnimation(FeedsFollowUsers.this, users);
			friendsList.setAdapter(adapterWithoutAnimation);
		} 
		else 
		{
			// The same listener must go to both the list and the adapter so that both see the same
			// scroll events.
			listener = new SpeedScrollListener();
			friendsList.setOnScrollListener(listener);
			adapter = new FindFriendsAdapter(FeedsFollowUsers.this, listener, users);
			friendsList.setAdapter(adapter);
		}
		if (Build.VERSION.SDK_INT >= 19)
        	parent.setLayoutParams(params);
	}

}
