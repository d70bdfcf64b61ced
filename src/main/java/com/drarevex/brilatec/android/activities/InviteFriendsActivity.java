/*
 * Lets the user pick people they follow and invite them to an event whose id arrives as the
 * "event-id" extra. onCreate runs init to bind views and read the logged-in user, then fetches
 * that user's "following" list and hands it to the adapter. A search field filters the list as the
 * text changes. The done icon in the action bar sends the adapter's selected users with the event
 * id, and the screen closes on success. Empty, failed or offline loads show an inline
 * icon-and-text message in place of the list.
 */
package com.drarevex.brilatec.android.activities;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.InviteFriendsAdapter;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.GetUsersService;
import com.drarevex.brilatec.android.retrofitservices.InviteFriendsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InviteFriendsActivity extends KitkatStatusBarActivity implements ApplicationConstants {
        private ListView listview;
	String eventId;
	ArrayList<User> users;
	/**
	 * Null until the following list loads with at least one user; the search filter and invite
	 * both skip their work while it is null.
	 */
	InviteFriendsAdapter adapter;
	GetUsersService followingService;
	InviteFriendsService invitefriendsService;
	SwipeRefreshLayout swipeLayout;
	TextView emptyTxt;
	Typeface font;
	TextView iconTxt;
	View msgLayout;
	TextView tv;
        ProgressBar inviteprogressBar;
	EditText msg;
	User loggedIn;
	LinearLayout parent;
	EditText search ;

	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		
		// On API 19 and above the root gets the same params again after a configuration change, as
		// at the end of onCreate.
		super.onConfigurationChanged(newConfig);
		if(android.os.Build.VERSION.SDK_INT>=19)
			parent.setLayoutParams(params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.invite_friends));
		setContentView(R.layout.invitefriends_list);
		// init must run first, because the load below uses loggedIn and the swipe layout that it
		// sets.
		init();
		if(isNetworkAvailable()){
			
			startLoading();
			followingService = new GetUsersService(this, loggedIn.getId(), "following");
			followingService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					stopLoading();
					if(followingService.getStatusErrorFlag() == 0){
						users = followingService.getUsers();
						// A null or empty result shows the no-following message rather than an
						// error.
						if(users!=null && users.size()>0){
							// The last argument is half the list size by integer division, so 7
							// users give 3.
							adapter = new InviteFriendsAdapter(InviteFriendsActivity.this, 0, users, users.size()/2);
							listview.setAdapter(adapter);
						}else{
							showNoEventsMsg();
						}
					}else{
						Toast.makeText(InviteFriendsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						showProblemMsg();
					}
				}
			});
			followingService.execute();
		}else{
			noInternetMessage();
			showNoInternetMsg();
		}
		if(android.os.Build.VERSION.SDK_INT>=19)
			parent.setLayoutParams(params);
	}
	
	/**
	 * Filtering runs in afterTextChanged, so each edit applies the whole current text; typing
	 * before the adapter exists does nothing.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

	    public void afterTextChanged(Editable s) {
	    	if(adapter!= null){
		       adapter.getFilter().filter(s.toString());
		       adapter.setNotifyOnChange(true);
	    	}
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before,
	            int count) {
	    }

	};
	
	private void init(){
		parent=(LinearLayout)findViewById(R.id.root);
		search = (EditText)findViewById(R.id.search);
		search.addTextChangedListener(filterTextWatcher);
		search.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Enter or Search on key-down only hides the keyboard; returning true consumes the
		        // key so the field does not act on it, while other keys pass through.
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		        		(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
		        	closeKeyboard();
		        	return true;
		        }
		        return false;
		    }
		});
		loggedIn = ((BrilatecApplication)getApplication()).getLoggedInUser();
		// Callers must start this activity with extras containing "event-id"; that id is sent with
		// every invite and logged.
		eventId = getIntent().getExtras().getString("event-id");
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		listview = (ListView) findViewById(R.id.list);
		emptyTxt = (TextView) findViewById(R.id.Text);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		// Pull-to-refresh is turned off, so the layout only shows the spinner during the initial
		// load.
		swipeLayout.setEnabled(false);
		msgLayout = findViewById(R.id.msg_layout);
		iconTxt = (TextView) findViewById(R.id.icon);
		iconTxt.setTypeface(font);
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the watcher before destruction; search is null if init never ran.
		if(search!=null)
			search.removeTextChangedListener(filterTextWatcher);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		 // tv and inviteprogressBar are set only here, and invite uses them; invite is reached
		 // only through this click listener.
		 tv = (TextView)menuLayout. findViewById(R.id.done_icon);
		 inviteprogressBar=(ProgressBar)menuLayout. findViewById(R.id.progressBar);
		inviteprogressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        tv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				closeKeyboard();
				invite();
			}
		});
        tv.setTypeface(font);		
		
		return true;
	}
	
	private void startLoading(){
		hideMsg();
		// Posted to the view's queue so setRefreshing runs after layout; calling it directly
		// during onCreate may not show the spinner.
		swipeLayout.post(new Runnable() {
		    @Override public void run() {
		    	swipeLayout.setRefreshing(true);
		    }
		} );
		
	}
	
	private void stopLoading(){
		swipeLayout.setRefreshing(false);
	}
	
	private void showNoEventsMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_user_following_invite));
		iconTxt.setText(res.getString(R.string.icon_envelope_alt));
	}
	
	private void showProblemMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		iconTxt.setText(res.getString(R.string.icon_frown));
		emptyTxt.setText(getString(R.string.problem_msg_2));
	}
	
	private void showNoInternetMsg(){
		msgLayout.setVisibility(View.VISIBLE);
		emptyTxt.setText(getString(R.string.no_internet_msg_2));
		iconTxt.setText(res.getString(R.string.icon_cloud));
	}
	
	
	private void hideMsg(){
		msgLayout.setVisibility(View.GONE);
	}
	
	private void invite(){
		// A null adapter or a null selection list does nothing; an empty selection shows the
		// invite_friend_msg toast and sends nothing.
		if(adapter!=null){
			if(isNetworkAvailable()){
                          ArrayList<String> selectedUsers = adapter.getSelectedUsers();
				if(selectedUsers!=null){
					if(selectedUsers.size()>0){
                                             // The done icon is swapped for the spinner while the
                                             // request runs and is restored in the listener, so a
                                             // failed invite can be retried; success closes the
                                             // screen.
                                             inviteprogressBar.setVisibility(View.VISIBLE);
						tv.setVisibility(View.GONE);
						invitefriendsService = new InviteFriendsService(this, eventId, selectedUsers);
						invitefriendsService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							
							@Override
							public void onTaskFinishedListener() {
                                                               inviteprogressBar.setVisibility(View.GONE);
								tv.setVisibility(View.VISIBLE);
								if(invitefriendsService.getStatusErrorFlag()==0){
									InviteFriendsActivity.this.finish();
								}else{
									Toast.makeText(InviteFriendsActivity.this, R.string.invite_error_msg, Toast.LENGTH_SHORT).show();
								}
							}
						});
						invitefriendsService.execute();
						// Logs the event id and invitee count, for example Count "3" for three
						// selected users; any exception while logging is caught and ignored after
						// the request has started.
						try{
							Map<String, String> articleParams = new HashMap<String, String>();
				         articleParams.put("Event_Id", eventId);
				         articleParams.put("Count", ""+selectedUsers.size());
				         FlurryAgent.logEvent("Invite_To_Event", articleParams);
				         
							
						}catch(Exception e){
							
						}
					}else{
						Toast.makeText(this, getString(R.string.invite_friend_msg), Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				noInternetMessage();
			}
		}
	}
}
