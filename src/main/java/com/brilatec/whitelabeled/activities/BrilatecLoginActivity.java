/*
 * Signs a user in from a login link, or skips straight to event details when the application
 * already holds a user with a token and a non-empty id. Otherwise it shows a loader and a retry
 * control, reads the token and email from the link's path segments, and hands them to
 * VerifyTokenService. On success the returned user, token, notifications and social links are
 * saved in the application and the onboarding profile screen is opened. The login is then reported
 * to Flurry and the analytics tracker; on failure the retry control reappears with an error
 * message.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.VerifyTokenService;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLDecoder;
import java.util.List;

public class BrilatecLoginActivity extends TrackedActivity {

      LinearLayout retry;

	  ProgressBar loader;

	  TextView retryIcon;
	  TextView msg;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		// The translucent status bar flag is set only on KitKat or later, and before
		// super.onCreate and before any content view is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{    
			 Window w = getWindow();
		     w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
	    super.onCreate(savedInstanceState);
		
		BrilatecApplication app = (BrilatecApplication)getApplication();
		User user = app.getLoggedInUser();
		
		// All three conditions must hold; a stored user with an empty id, or with no token
		// available, falls through to the login screen. finish() removes this screen from the back
		// stack.
		if (user != null && app.isTokenAvailable() && UtilFunctions.stringIsNotEmpty(user.getId()))
		{
			Intent intent = new Intent(this, EventDetailsActivityNew.class);				
    		startActivity(intent);
    		finish();
		}
		else
		{
			setContentView(R.layout.brilatec_login_activity);
			Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
			retry = (LinearLayout) findViewById(R.id.retry);
			// Retry re-runs login with whatever email and token were parsed from the link, which
			// may still be null.
			retry.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					login();
				}
			});

			retryIcon = (TextView)findViewById(R.id.retry_icon);
			retryIcon.setTypeface(font);

			loader = (ProgressBar) findViewById(R.id.loader);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				// Every channel is multiplied by black and white is then added, so the spinner
				// always draws white; e.g. a green pixel (0,200,0) becomes (0,0,0) plus white.
				loader.getIndeterminateDrawable().setColorFilter(
						new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.white)));
			}
			else
			{
				// Below KitKat the drawable is tinted by multiplying it with white instead.
				loader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
			}
			
			msg = (TextView)findViewById(R.id.msg);
			
			// Login link carries the token and the URL-encoded email as path segments
			Uri data = getIntent().getData();
						
			// Only a launch that carries link data starts a request; otherwise nothing is sent
			// until retry is tapped.
			if(data != null)
			{
				List<String> params = data.getPathSegments();
				// Segment 2 is the token; with fewer than three segments the token stays null.
				token = params.size() > 2 ? params.get(2) : null;
			
				try 
				{	
					// An index or decoding exception is swallowed below, which leaves email
					// unchanged (null on a fresh screen).
					email = URLDecoder.decode(params.get(3), "UTF-8");
					Log.i("email", email);
				} 
				catch (Exception e){}
				
				login();
			}
		}
	}
	
	String email;
	String token;
	User user;
	
	private void startLoading()
	{
		loader.setVisibility(View.VISIBLE);
	}
	
	public void login()
	{
		// Retry is hidden up front, so it stays hidden when there is no network and reappears only
		// after a failed verification.
		retry.setVisibility(View.INVISIBLE);
		
		if(isNetworkAvailable())
		{
			// The loader is shown only while the activity is not finishing.
			if (!this.isFinishing()) 
			{
				startLoading();
			}	
		
			final VerifyTokenService verifyTokenService = new VerifyTokenService(BrilatecLoginActivity.this, email, token);
		
			verifyTokenService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() 
				{
					loader.setVisibility(View.INVISIBLE);
					// A status error flag of zero means success; any other value takes the failure
					// branch.
					if(verifyTokenService.getStatusErrorFlag() == 0)
					{
						user = verifyTokenService.getUser();
						BrilatecApplication app = (BrilatecApplication)getApplication();
											
						// Saving here means a later launch of this activity takes the early branch
						// in onCreate, provided the application then reports the token as
						// available.
						app.saveLoggedInUser(user, verifyTokenService.getToken(),verifyTokenService.getNotifications());
						app.saveFacebook(verifyTokenService.getFbLink());
						app.saveTwitter(verifyTokenService.getTwitter());
						
						// The finish() inside startHomeActivity does not end this callback, so the
						// analytics calls below still run.
						startHomeActivity();
															
						FlurryAgent.setUserId(user.getId());
						// Any analytics error is swallowed, so it cannot interrupt a login that
						// has already been saved.
						try
						{
							FlurryAgent.logEvent("Logged_In");
							Tracker t = ((BrilatecApplication) BrilatecLoginActivity.this.getApplicationContext())
									.getTracker();					
							t.set("&uid",  user.getId());
							t.send(new HitBuilders.EventBuilder().setCategory("Logged_In").setAction("login").build());
						} 
						catch (Exception e) {}
																
					}
					else
					{
						retry.setVisibility(View.VISIBLE);
				        msg.setText("Sorry! Something went wrong");
					}
				}
			});
		
			verifyTokenService.execute();
		 }
		else
		{
			noInternetMessage();
		}	
	}
	
	/**
	 * Opens the onboarding profile screen rather than event details, and finishes this activity so
	 * Back does not return to login.
	 */
	public void startHomeActivity()
	{
		Intent intent = new Intent(this, OnboardingUpdateProfile.class);
		startActivity(intent);
		finish();
	}
}
