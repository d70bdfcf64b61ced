/*
 * Runs the signup step where the user picks people to follow, filling one list from the "user"
 * extra, from the LinkTwitterActivity result or from the Facebook link service's friends. next()
 * either follows the adapter's user ids through FollowService, which also asks for recommended
 * brands, or only fetches recommended brands through GetRecommendedBrandService. A non-empty brand
 * list opens SignupStep4Activity for a result, and any error or empty list calls skip(). When step
 * 4 returns a true "flag", this activity passes that result on and finishes too, so the signup
 * chain closes.
 */
package com.drarevex.brilatec.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.FollowFriendsListAdapter;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.facebook.FBLogin;
import com.drarevex.brilatec.android.retrofitservices.FollowService;
import com.drarevex.brilatec.android.retrofitservices.GetRecommendedBrandService;
import com.drarevex.brilatec.android.retrofitservices.LinkFbService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;
import com.drarevex.brilatec.android.widget.LinearListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignupStep3Activity extends KitkatStatusBarActivity implements ApplicationConstants {

	private com.drarevex.brilatec.android.widget.LinearListView listview;
	private TextView text;
	private View connectFb;
	private View connectTwitter;
	private FBLogin fbLogin;
	private ProgressDialog dialog;
	private ArrayList<User> users;
	private FollowFriendsListAdapter adapter;
	/**
	 * Skip text in the action bar menu; next() hides it while a request runs, so it is only usable
	 * after onCreateOptionsMenu has run.
	 */
	TextView tv;
	ProgressBar	progressBar;
	/**
	 * Each flag hides its connect button once set and picks the message in updateMessage().
	 */
	private boolean fbConnected =false;
	private boolean twitterConnected =false;
	FollowService followService;
	GetRecommendedBrandService brandsService ;
	LinkFbService linkFbService;

	/**
	 * Request codes for onActivityResult; any other code is handed to the Facebook login callback.
	 */
	private static final int LINK_TWITTER = 2;
	private static final int SIGNUP_PROCESS = 5;
	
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

		title.setText(getString(R.string.follow_friends));

		setContentView(R.layout.signup_3);
		Bundle bundle= getIntent().getExtras();
	if (bundle != null) {
			
			if (bundle.containsKey("fb"))
				fbConnected = bundle.getBoolean("fb");
			
			// The friends list passed in by the previous step; it stays null when the extra is
			// absent, and then no adapter is built here.
			users = (ArrayList<User>) bundle.get("user");
		}

		connectFb = (View) findViewById(R.id.connect_fb);
		connectTwitter = (View) findViewById(R.id.connect_twitter);
		progressBar = ((ProgressBar) findViewById(R.id.progressBar));
		nextButton = (Button) findViewById(R.id.next);
		text = (TextView) findViewById(R.id.text);
		listview = (LinearListView) findViewById(R.id.ListView);
		
			if(fbConnected)
			{
				connectFb.setVisibility(View.GONE);
				updateMessage();
			}

		if (users != null) {

			adapter = new FollowFriendsListAdapter(SignupStep3Activity.this, 0,
					users, (users.size()) / 2);
			listview.setAdapter(adapter);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_skip, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.skip_text);
		// Replaces the progress bar found in the content layout, so next() shows and hides the
		// menu's progress bar from here on.
		progressBar = ((ProgressBar) menuLayout.findViewById(R.id.progressBar));
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FlurryAgent.logEvent("Skip_Step3");
				skip();
				

			}
		});
		tv.setTextColor(res.getColor(R.color.gray_main));
		return true;
	}

	Button nextButton;

	/**
	 * Creates a new adapter for every list that arrives, so the shown list follows the users field.
	 */
	private void updateUsers() {
		// With no new list, the existing adapter is only refreshed; any non-null list gets a fresh
		// adapter.
		if (adapter != null && users == null)
		{
					adapter.notifyDataSetChanged();
		}
		else 
		{
			if(users != null)
			{
				adapter = new FollowFriendsListAdapter(SignupStep3Activity.this,
						R.layout.follow_friends_item, users, users.size()/2);
				listview.setAdapter(adapter);
			}
		}
	}

	public void next(View v) {
		
		
		// Without a network connection nothing is sent and the controls stay as they are.
		if (!isNetworkAvailable()) {
			noInternetMessage();
			return;
		}
			
		if (adapter != null && adapter.getUsersIds().size() > 0) {
			progressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			// The button stays disabled until the listener below runs, so a second tap can't start
			// a second request.
			nextButton.setEnabled(false);
			UtilFunctions.disableView(nextButton);
			
			followService = new FollowService(this,adapter.getUsersIds());
			followService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {

							// A status flag of 0 counts as success; any other value goes straight
							// to the main screen.
							if (followService.getStatusErrorFlag() == 0) {

								if (followService.getBrands()!= null && followService.getBrands().size() > 0) {
									Intent i = new Intent(
											SignupStep3Activity.this,
											SignupStep4Activity.class);
									i.putExtra("user", followService.getBrands());
									startActivityForResult(i, SIGNUP_PROCESS);

								}

								else {
									skip();
								}

							}
							else
							{
								skip();
							}
						
							
							// Runs after both startActivityForResult and skip(), so the controls
							// are restored if the user comes back to this screen.
							UtilFunctions.enableView(nextButton);
							progressBar.setVisibility(View.GONE);

							tv.setVisibility(View.VISIBLE);
						
							nextButton.setEnabled(true);

						}
					});

			// The listener reads followService.getBrands(), so brands must be requested along with
			// the follow call.
			followService
					.setGetRecommendedBrands(true);
			
			 
			  followService.execute();
			 
			
		
			// Logged right after the request starts, before its outcome is known, with the number
			// of ids sent.
			track(adapter.getUsersIds().size());
			
		} 
		else {
			progressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			UtilFunctions.disableView(nextButton);
			nextButton.setEnabled(false);
			brandsService = new GetRecommendedBrandService(this);
			brandsService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {

							if (brandsService.getStatusErrorFlag() == 0) {

								if (brandsService.getBrands() != null && brandsService.getBrands().size() > 0) {
									Intent i = new Intent(
											SignupStep3Activity.this,
											SignupStep4Activity.class);
									i.putExtra("user", brandsService.getBrands());
									startActivityForResult(i, SIGNUP_PROCESS);

								}

								else {
									skip();
								}

							}
							else
							{
								skip();
							}
						
							
							UtilFunctions.enableView(nextButton);
							progressBar.setVisibility(View.GONE);

							tv.setVisibility(View.VISIBLE);
						
							nextButton.setEnabled(true);

						}
					});

			brandsService.execute();
			
			track(0);
		}
	
	}

	private void track(int count) {
		try {
			// Flurry takes string values, so the count is sent as text, e.g. 4 becomes "4"; any
			// exception is swallowed so analytics can't break the flow.
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Count", count + "");
			FlurryAgent.logEvent("Signup_Friends", articleParams);
		} catch (Exception e) {

		}
	}

	public void facebookOnClick(View v) {
		connectFB();
	}

	private void connectFB()
	{
		if (!isNetworkAvailable()) {
			noInternetMessage();
			return;
		}
		// FBLogin and its listeners are created once and reused, so repeated taps don't add
		// listeners again.
		if (fbLogin == null) {
			fbLogin = new FBLogin(this);
			addFbLoginListeners();
		}
		fbLogin.Authenticate();
		try {
			FlurryAgent.logEvent("Signup_Connect_Facebook");
		} catch (Exception e) {

		}
	}

	public void twitterOnClick(View v) {
		
		Intent i = new Intent(this,
				LinkTwitterActivity.class);
		// Asks LinkTwitterActivity for the friends list, which comes back under "user" in
		// onActivityResult.
		i.putExtra("get-friends", true);
		startActivityForResult(i, LINK_TWITTER);

	}

	private void updateMessage()
	{
		
		// When neither account is connected the text is left as set in the layout.
		if(fbConnected && twitterConnected)
			text.setText(getString(R.string.invite_friends_txt));
		else if(fbConnected)
			text.setText(getString(R.string.invite_friends_txt_twitter));
		else if (twitterConnected)
			text.setText(getString(R.string.invite_friends_txt_facebook));
	
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LINK_TWITTER) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();

				if (bundle != null) {
					// A Twitter result without "user" leaves the list and button unchanged but
					// still logs the connect event below.
					if (bundle.containsKey("user")) {
						users = (ArrayList<User>) bundle.get("user");
						twitterConnected = true;
						connectTwitter.setVisibility(View.GONE);
						updateUsers();
						updateMessage();

					}
				}

				try {
					FlurryAgent.logEvent("Signup_Connect_Twitter");
				} catch (Exception e) {

				}
			}
		} 
		else if (requestCode == SIGNUP_PROCESS)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Step 4 always puts "flag" true before finishing, so this activity finishes along
				// with it.
				boolean flag = (boolean) data.getExtras().getBoolean("flag");

				if (flag)
				{

					// An activity embedded in a parent must set the result on the parent for it to
					// reach the caller.
					if (getParent() == null) {
						setResult(Activity.RESULT_OK, data);
					} 
					else {
						getParent().setResult(Activity.RESULT_OK, data);
					}
					finish();
					
				}
			}
			
		}
		else {
			// Login results from the Facebook flow use their own request codes and are routed
			// here.
			if (fbLogin != null) {
				fbLogin.authorizeCallback(requestCode, resultCode, data);
			}
		}

	}

	private void addFbLoginListeners() {
		fbLogin.setOnStartLoadingListener(new FBLogin.OnStartLoadingListener() {

			@Override
			public void onStartLoading() {
				dialogStartLoading();

			}

		});
		fbLogin.setOnStopLoadingListener(new FBLogin.OnStopLoadingListener() {

			@Override
			public void onStopLoading() {
				dialogstopLoading();

			}
		});
		// The dialog is shown again here and stays open until callbackLinkFb dismisses it once
		// linking ends.
		fbLogin.setOnFinishListener(new FBLogin.OnFinishListener() {

			@Override
			public void onFinish() {
				dialogStartLoading();
				linkFbService = new LinkFbService(SignupStep3Activity.this, fbLogin.getFbToken(),
						fbLogin.getFbId());
							
				// Requests the Facebook friends that callbackLinkFb reads back with getFriends().
				linkFbService.setGetFollowFriends(true);
				linkFbService.execute();

			}

		});

	
	}
	public void callbackLinkFb(int result)
	{
		// Only a result of 0 marks Facebook as connected; any other result just closes the dialog.
		if (result == 0) {
			UserSession.saveUserFb(fbLogin.getFbId(), getApplicationContext());
			fbConnected = true;
			connectFb.setVisibility(View.GONE);

			// An empty Facebook friends list keeps the current users, such as those from Twitter.
			if (linkFbService.getFriends() != null && linkFbService.getFriends().size() > 0)
			{
				users = linkFbService.getFriends();
				updateUsers();
			}
			
			updateMessage();
			

		}

	
	dialogstopLoading();
}

private void dialogStartLoading() {
	// One dialog is created and then reused by every start and stop call.
	if (dialog == null) {
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.fb_connect));
	}
	dialog.show();
}

private void dialogstopLoading() {
	if (dialog != null)
		dialog.dismiss();
}

	@Override
	protected void onDestroy() {

		// Dismissing here keeps a still-showing dialog from outliving the activity's window.
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}




	/**
	 * Opens the main screen and returns "flag" true, so an activity that started this one for a
	 * result can finish as well.
	 */
	private void skip() {
		
		Intent i = new Intent(SignupStep3Activity.this,
				MainActivity.class);
		startActivity(i);
		Intent data = new Intent();
		data.putExtra("flag", true);
		if (getParent() == null) {
			setResult(Activity.RESULT_OK, data);
		} else {
			getParent().setResult(Activity.RESULT_OK, data);
		}
		finish();
	
	}

}
