/*
 * Shows the entry screen with login, signup and Facebook buttons, and closes itself once a session
 * exists. Every screen it launches uses the same request code. So each time one returns,
 * onActivityResult checks the stored user, token and id, and either finishes or shows the footer
 * again. The Facebook button drives the loading state through its listener: startLoading disables
 * all three buttons and shows the dimmer and spinner, and stopLoading reverses this. loadStart
 * must bind the views before any of these run.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.facebook.FBLoginButton;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

public class StartActivity extends TrackedActivity implements ApplicationConstants {
	/**
	 * Request code shared by every activity started from here; onActivityResult acts only on
	 * results that carry it.
	 */
	private static final int START_FLAG = 16;
	
	// *********************************************
	// Views
	private Button loginBtn;
	private Button signupBtn;
	private FBLoginButton fbBtn;
	private BrilatecApplication app;
	private User user;
	private View dimmer;  
	private View footer;
	SwipeRefreshLayout swipeLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		app = (BrilatecApplication) getApplication();

		loadStart();
	}
	
	
	// *********************************************
	// Load Start
	private void loadStart() {
		// Hold references to start footer and dimmer views
		dimmer = findViewById(R.id.dimmer);  
		footer = findViewById(R.id.footer);  
		
		// Setup Swipe
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		// Disabling the layout turns off the pull gesture, so it serves only as the progress
		// indicator that startLoading turns on.
		swipeLayout.setEnabled(false); 
		
		// Set references to login and signup buttons
		loginBtn = (Button) findViewById(R.id.login_btn);
		signupBtn = (Button) findViewById(R.id.signup_btn);

		// Set loading listener to Facebook button
		fbBtn = (FBLoginButton) findViewById(R.id.fb_login); 
		fbBtn.init(this);
		fbBtn.setOnLoadingListener(new FBLoginButton.OnLoadingListener() {
			@Override
			public void onStopLoading() {
				stopLoading();
			}
			
			@Override
			public void onStartLoading() {
				startLoading();				
			}
		});
		
		// Set listener to be called when Facebook button finish loading
		fbBtn.setOnCloseListener(new FBLoginButton.OnCloseListener() {
			@Override
			public void onFinish() {
				// A new Facebook user goes to the first signup step, with the Facebook user and
				// email as extras; an existing one goes straight to the main screen. Both use
				// START_FLAG, so their return is checked in onActivityResult.
				if (fbBtn.isNew()) {
					// New user signup process
					Intent signupIntent = new Intent(StartActivity.this, SignupStep1Activity.class);
					signupIntent.putExtra("user", fbBtn.getUser());
					signupIntent.putExtra("user-email", fbBtn.getEmail());
					startActivityForResult(signupIntent, START_FLAG);
				} else {
					// Load main activity
					Intent intent = new Intent(StartActivity.this, MainActivity.class);
					startActivityForResult(intent, START_FLAG);
				}
			}
		});
	}
	
	
	// *********************************************
	// Login Button Clicked
	public void loginOnClick(View view) {
		Intent signupIntent = new Intent(this, LoginActivity.class);
		startActivityForResult(signupIntent, START_FLAG);
	}
	

	// *********************************************
	// Signup Button Clicked
	public void signupOnClick(View view) {
		Intent signupIntent = new Intent(this, SignupStep1Activity.class);
		startActivityForResult(signupIntent, START_FLAG);
	}
	
	
	// ************************************************
	// Finish Activity After Login or Signup Success
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d("Start", "Start: onActivityResult: requestCode: " + requestCode + " ;resultCode: " + resultCode );

		// Expect a result after login or signup start activities
		super.onActivityResult(requestCode, resultCode, data);

		if (fbBtn != null) {
			// Every result is passed to the Facebook button first, whatever its request code, so
			// its own login flow can complete; the null check covers a result arriving before
			// loadStart has bound the button.
			fbBtn.authorizeCallback(requestCode, resultCode, data);
		}

		if (requestCode == START_FLAG) {
			Log.d("Start", "Start: onActivityResult: START_FLAG ");

			// Get user info
			user = app.getLoggedInUser();
			// The screen closes only if a user is stored, a token is available and the user id is
			// non-empty; for example, a cancelled login leaves no stored user, so the screen
			// stays.
			if ((user != null) && app.isTokenAvailable() && UtilFunctions.stringIsNotEmpty(user.getId())) {
				finish();  // Get out of start activity
				Log.d("Start", "Start: onActivityResult: finish ");
			} else {
				// Display start screen contents
				if (footer == null) {
					loadStart();
					Log.d("Start", "Start: onActivityResult: load start ");
				}
				// Showing the footer and stopping the loader returns the screen to its idle state
				// after a failed or cancelled login.
				footer.setVisibility(View.VISIBLE);
				stopLoading();
				Log.d("Start", "Start: onActivityResult: not finish ");
			}
		}
	}

	// ********************************************************************************
	// Start / Stop Loading
	// ********************************************************************************
	private void startLoading() {  
		fbBtn.setEnabled(false);
		loginBtn.setEnabled(false);
		signupBtn.setEnabled(false);
		dimmer.setVisibility(View.VISIBLE);
		// setRefreshing is posted so it runs later from the UI thread's queue rather than inside
		// this call.
		swipeLayout.post(new Runnable() {  
	        @Override  
	        public void run() {
	            swipeLayout.setRefreshing(true);
	        }  
	    });
	}
	
	private void stopLoading() {
		fbBtn.setEnabled(true);
		loginBtn.setEnabled(true);
		signupBtn.setEnabled(true);
		// GONE also takes the dimmer out of layout; this method runs from onActivityResult as
		// well, so it must leave all three buttons enabled.
		dimmer.setVisibility(View.GONE);
		swipeLayout.setRefreshing(false);
	}
}
