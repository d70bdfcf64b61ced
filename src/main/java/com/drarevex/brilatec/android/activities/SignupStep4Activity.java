/*
 * Shows the recommended brands passed under "user" so the user can follow them, in the same list
 * adapter the friends step uses. next() sends any ids the adapter reports to FollowService and
 * then, or when there are none, calls skip(), which opens MainActivity and finishes with a true
 * "flag". SignupStep3Activity reads that flag in its onActivityResult and finishes too.
 */
package com.drarevex.brilatec.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.FollowFriendsListAdapter;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.FollowService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.LinearListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignupStep4Activity extends KitkatStatusBarActivity implements ApplicationConstants {

	private com.drarevex.brilatec.android.widget.LinearListView listview;
	
	private ArrayList<User> users;
	private FollowFriendsListAdapter adapter;
	TextView tv;
	FollowService followService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(false);
		getSupportActionBar().setBackgroundDrawable(res.getDrawable(R.drawable.white_rect_bk));

		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// show only the custom view
		getSupportActionBar().setDisplayOptions(16);

		LayoutInflater lif = LayoutInflater.from(this);
		View v = lif.inflate(R.layout.signup_actionbar_layout, null);
		getSupportActionBar().setCustomView(v);

		TextView title = (TextView) v.findViewById(R.id.actionbartitle);

		title.setText(getString(R.string.follow_brands));

		setContentView(R.layout.signup_4);
		Bundle bundle= getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("user"))
				users = (ArrayList<User>) bundle.get("user");
		}
		

		listview = (LinearListView) findViewById(R.id.ListView);
		
			// The last argument is half the brand count by integer division, e.g. 5 brands give 2.
			adapter = new FollowFriendsListAdapter(SignupStep4Activity.this, 0,
					users, (users.size()) / 2);
			listview.setAdapter(adapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_skip, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.skip_text);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FlurryAgent.logEvent("Skip_Step4");
				skip();
				

			}
		});
		tv.setTextColor(res.getColor(R.color.gray_main));
		return true;
	}

	

	public void next(View v) {
		
	try
		{
		if(adapter.getUsersIds()!= null && adapter.getUsersIds().size()>0)
		{
			// The network is checked only when there is something to follow; with no ids the user
			// moves on even offline.
			if (!isNetworkAvailable()) {
			noInternetMessage();
			return;
			}
			
			followService = new FollowService(this,adapter.getUsersIds());
			// The follow request is started but not waited for; skip() finishes this screen right
			// away, whatever the request's outcome.
			followService.execute();
			

			
			skip();
			
			
			
			track(adapter.getUsersIds().size());
		}
		else
		{
			skip();
			track(0);
		}
		}
	catch(Exception e)
	{
		// Any exception while reading ids or starting the request still sends the user on to the
		// main screen.
		skip();
	}
		

		
	}

	private void track(int count) {
		
			// The count is sent as text, e.g. 3 becomes "3"; unlike step 3 this call is not
			// wrapped in its own try.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Count", count + "");
			FlurryAgent.logEvent("Signup_Brands", articleParams);
		
	}


	private void skip() {
		
		Intent i = new Intent(SignupStep4Activity.this,
				MainActivity.class);
		startActivity(i);
		Intent data = new Intent();

		data.putExtra("flag", true);
		// An activity embedded in a parent sets the result on the parent so it reaches
		// SignupStep3Activity.
		if (getParent() == null) {
			setResult(Activity.RESULT_OK, data);
		} else {
			getParent().setResult(Activity.RESULT_OK, data);
		}
		finish();
	
	}

}
