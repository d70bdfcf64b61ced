/*
 * Shows the handshake groups of a user given by "user-id" in the intent, and opens
 * UserEventHandshakesActivity for the tapped row. Without that extra the activity finishes without
 * loading. refresh checks the network, shows the spinner and runs a GetUserHandshakesService. Its
 * callback fills the ListView or shows a no-handshakes, server-problem or no-internet message in
 * msgLayout, and tapping that message calls refresh again.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.UserHandshakesAdapter;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventHandshakes;
import com.drarevex.brilatec.android.retrofitservices.GetUserHandshakesService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class UserHandshakesActivity extends KitkatStatusBarActivity implements ApplicationConstants{
	String userId;
	ListView mHandshakesListView;
	TextView emptyTxt,iconTxt;
	SwipeRefreshLayout swipeLayout;
	/**
	 * Replaced on every refresh. The callback reads this field rather than a local copy.
	 */
	GetUserHandshakesService handshakesService;
	ArrayList<EventHandshakes> handshakes;
	UserHandshakesAdapter adapter;
	View msgLayout;
	FrameLayout parent;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The rows are redrawn for the new configuration before the superclass handles the change.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_fragment);
		parent=(FrameLayout)findViewById(R.id.parent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Handshakes");

		Bundle extras=getIntent().getExtras();
		// If extras or "user-id" are missing, finish is called and nothing is loaded. The code
		// after this block still runs, which is fine because parent was looked up before the
		// check.
		if(extras!=null){
			if(extras.containsKey("user-id")){
				userId=extras.getString("user-id");
				mHandshakesListView=(ListView) findViewById(R.id.list);
				mHandshakesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent=new Intent(UserHandshakesActivity.this,UserEventHandshakesActivity.class);
						// arg2 is the clicked row's position. handshakes is the same list given to
						// the adapter, so it indexes the matching entry, which is passed whole as
						// the "event-handshakes" extra.
						intent.putExtra("event-handshakes", handshakes.get(arg2));
						startActivity(intent);
					}
				});
				emptyTxt=(TextView) findViewById(R.id.Text);
				swipeLayout=(SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
				swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
				// The pull gesture is disabled; reloading happens only by tapping msgLayout.
				swipeLayout.setEnabled(false);
				msgLayout=(View)findViewById(R.id.msg_layout);
				msgLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refresh();
					}
				});
				iconTxt=(TextView) findViewById(R.id.icon);
				Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
				iconTxt.setTypeface(font);
				// First load; it runs only once the views it uses have been looked up above.
				refresh();
			}
			else{
				finish();
			}
		}
		else{
			finish();
		}

		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}



	private void refresh(){

		if(isNetworkAvailable()){
			startLoading();
			handshakesService=new GetUserHandshakesService(this, userId);
			handshakesService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {
					stopLoading();
					// A flag of 0 means success; anything else shows the toast and the problem
					// message.
					if(handshakesService.getStatusErrorFlag()==0){
						handshakes=handshakesService.getHandshakes();
						if(handshakes!=null&&handshakes.size()>0){
							// A new adapter is built on each successful load, passing 0 as the
							// resource id.
							adapter=new UserHandshakesAdapter(UserHandshakesActivity.this, 0, handshakes);
							mHandshakesListView.setAdapter(adapter);
						}
						else{
							showNoHandshakesMsg();
						}
					}
					else{
						Toast.makeText(UserHandshakesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						showProblemMsg();
					}
				}

			});
			handshakesService.execute();
		}
		else{
			noInternetMessage();
			showNoInternetMsg();
		}

	}

	private void startLoading(){
		// Before any list has been shown, an earlier message is hidden while loading. Once an
		// adapter exists, the message view is left as it is.
		if(adapter==null)
			hideMsg();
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

	private void showNoHandshakesMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		// A first-person message is shown for the logged-in user's own list, and a generic one for
		// any other user.
		if(userId.equals(((BrilatecApplication)getApplicationContext()).getLoggedInUser().getId()))
			emptyTxt.setText(getString(R.string.no_my_handshakes));
		else 
			emptyTxt.setText(getString(R.string.no_user_handshakes));
		iconTxt.setText(res.getString(R.string.icon_meh));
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
