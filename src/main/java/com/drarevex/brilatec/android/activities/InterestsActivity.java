/*
 * Lets the user view and change their interests. It fetches the user's current interests over the
 * network and lists every category from Category.getCatgories(), passing those interests to the
 * adapter. The adapter's chosen ids are sent back when the action-bar done icon is tapped. While
 * loading, the swipe-refresh spinner shows, and a failed or offline load replaces the list with an
 * icon-and-text message that retries on tap; pulling down also reloads. A successful save closes
 * the screen, while a failed one keeps it open and shows a toast.
 */
package com.drarevex.brilatec.android.activities;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.InterestsAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Category;
import com.drarevex.brilatec.android.retrofitservices.EditInterestsService;
import com.drarevex.brilatec.android.retrofitservices.GetUserInterestsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InterestsActivity extends KitkatStatusBarActivity implements ApplicationConstants,SwipeRefreshLayout.OnRefreshListener {
	private ListView userInterests;
	/**
	 * Null until the first successful load; saveOnClick and onConfigurationChanged check it, so
	 * saving does nothing before data arrives.
	 */
	private InterestsAdapter adapter ;
	GetUserInterestsService interestsService;
	EditInterestsService editinterestsService;
	SwipeRefreshLayout swipeLayout;
	TextView emptyTxt;
	Typeface font;
	TextView iconTxt;
	View msgLayout;
	TextView tv;
    	ProgressBar inviteprogressBar;
	FrameLayout parent;
	
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		
		// Asks the list to redraw its rows for the new configuration before the superclass handles
		// the change; on API 19 and above the root gets the same params again, as in onCreate.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		super.onConfigurationChanged(newConfig);
		if(android.os.Build.VERSION.SDK_INT>=19)
			parent.setLayoutParams(params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getString(R.string.edit_Interests));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.home_fragment);
		parent=(FrameLayout)findViewById(R.id.parent);
		
		
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		userInterests = (ListView) findViewById(R.id.list);
		// The header is added before any adapter is set, because older ListView versions reject
		// header views added after setAdapter.
		View header = LayoutInflater.from(this).inflate(R.layout.interests_top_text,null);
		userInterests.addHeaderView(header);
		emptyTxt = (TextView) findViewById(R.id.Text);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeLayout.setOnRefreshListener(this);
		msgLayout = findViewById(R.id.msg_layout);
		// Tapping the error or no-internet message retries the load.
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadInterests();
			}
		});
		iconTxt = (TextView) findViewById(R.id.icon);
		iconTxt.setTypeface(font);
        
		loadInterests();
		if(android.os.Build.VERSION.SDK_INT>=19)
			parent.setLayoutParams(params);
	}
	
	
	private void loadInterests(){
		// When offline, no service is created: the spinner is cleared, and both noInternetMessage
		// and the inline no-internet message are shown.
		if(isNetworkAvailable()){
			startLoading();
			interestsService = new GetUserInterestsService(this);
			// The listener reads the status flag and interests back from the interestsService
			// field; a flag of 0 means success.
			interestsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					stopLoading();
					if(interestsService.getStatusErrorFlag()==0){
						ArrayList<String> interestsArray = interestsService.getInterests();
						// A success response that carries no interests list is handled like a
						// server error.
						if(interestsArray==null){
							Toast.makeText(InterestsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							showProblemMsg();
						}else{
							// The adapter is rebuilt on every successful load, so selections made
							// in the previous adapter are replaced by the server's list.
							adapter = new InterestsAdapter(InterestsActivity.this, 0, Category.getCatgories(), interestsArray);
   							userInterests.setAdapter(adapter);
						}
					}else{
						Toast.makeText(InterestsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						showProblemMsg();
					}
				}
			});
			interestsService.execute();
		}else{
			stopLoading();
			noInternetMessage();
			showNoInternetMsg();
		}
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		// The done item uses a custom action view holding a text icon and a progress bar; both are
		// kept in fields because saveOnClick swaps their visibility while the request runs.
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		 tv = (TextView)menuLayout. findViewById(R.id.done_icon);
		 inviteprogressBar=(ProgressBar)menuLayout. findViewById(R.id.progressBar);
		// Tints the indeterminate spinner white by multiplying its drawable colors.
		inviteprogressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        tv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				saveOnClick();
			}
		});
        tv.setTypeface(font);		
		
		return true;
	}
	
	public void saveOnClick(){
		// Nothing happens until interests have loaded, since the ids to send come from the
		// adapter.
		if(adapter!=null){
			if(isNetworkAvailable()){
                                inviteprogressBar.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
				editinterestsService = new EditInterestsService(this, adapter.getInterestIds());
				// On success the screen closes; on failure the done icon reappears, so the user
				// can try again.
				editinterestsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
					
					@Override
					public void onTaskFinishedListener() {
						inviteprogressBar.setVisibility(View.GONE);
						tv.setVisibility(View.VISIBLE);
						if(editinterestsService.getStatusErrorFlag()==0){
							InterestsActivity.this.finish();
						}else{
							Toast.makeText(InterestsActivity.this, R.string.interests_update_fail, Toast.LENGTH_SHORT).show();
						}						
					}
				});
				editinterestsService.execute();
				// Logs the number of selected ids as an analytics event; any exception here is
				// caught and ignored, and by then the request has already started.
				try{
					Map<String, String> articleParams = new HashMap<>();
		         articleParams.put("Count", String.valueOf(adapter.getInterestIds().size()));
		         FlurryAgent.logEvent("Update_Interests", articleParams);
		         
					
				}catch(Exception e){
					
				}
			}else{
				noInternetMessage();
			}
		}
	}
	
	/**
	 * Takes a View, matching the signature of an XML onClick handler; it closes the screen without
	 * saving.
	 */
	public void cancelOnClick(View view){
		this.finish();
	}
	
	public void startLoading(){
		hideMsg();
		// Posted to the view's queue so setRefreshing runs after layout; calling it directly
		// during onCreate may not show the spinner.
		swipeLayout.post(new Runnable() {
		    @Override public void run() {
		    	swipeLayout.setRefreshing(true);
		    }
		} );
		
	}
	
	public void stopLoading(){
		swipeLayout.setRefreshing(false);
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

	@Override
	public void onRefresh() {
		loadInterests();
	}

}
