/*
 * Shows and edits three toggles for announcement notifications, reminder notifications and
 * messaging. onCreate loads their current values with an EditPreferencesService built with false
 * and closes the screen on a server error or when offline; the done icon in the action bar saves
 * them with a service built with true. The action-bar views only exist once onCreateOptionsMenu
 * has run, which can be after loading has started or even ended, so startLoading and stopLoading
 * record the state in loading for that method to apply.
 */
package com.brilatec.whitelabeled.activities;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.retrofitservices.EditPreferencesService;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class PreferencesActivity extends KitkatStatusBarActivity {
	
	ToggleButton  MessagingToggle,announceNotificationToggle, reminderNotificationToggle;
	EditPreferencesService prefrencesService;
	ProgressBar inviteprogressBar;
	TextView tv;
	Typeface font;
	ScrollView parent;
	/**
	 * True from startLoading until stopLoading; onCreateOptionsMenu reads it to pick which
	 * action-bar view to show.
	 */
	boolean loading;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.preferences));
		setContentView(R.layout.preferences_activity);
		parent = (ScrollView) findViewById(R.id.parent);
		font = Typeface
				.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		
		
		announceNotificationToggle = (ToggleButton) findViewById(R.id.announce_notification);
		reminderNotificationToggle = (ToggleButton) findViewById(R.id.reminder_notification);
	
		MessagingToggle = (ToggleButton) findViewById(R.id.message_enable) ;
	
		if(isNetworkAvailable()) {
			startLoading();
			prefrencesService = new EditPreferencesService(this, false);
			prefrencesService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				
				@Override
				public void onTaskFinishedListener() {
					stopLoading();
					// On success the toggles take the fetched values; on failure the flag selects
					// an auth or server toast and the screen closes rather than leave the toggles
					// at their layout defaults.
					if(prefrencesService.getStatusErrorFlag() == 0) {
						announceNotificationToggle.setChecked(prefrencesService.isAnnounceNotification());
						reminderNotificationToggle.setChecked(prefrencesService.isReminderNotification());
						MessagingToggle.setChecked(prefrencesService.isAllowingMessaging());
						
					} else {
						if(prefrencesService.getStatusErrorFlag() == EditPreferencesService.UNAUTHORIZED_FLAG)
							Toast.makeText(PreferencesActivity.this, R.string.auth_error_msg, Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(PreferencesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
						finish();
					}
					
				}
			});
			prefrencesService.execute();
		} else {
			noInternetMessage();
			// finish only schedules the close, so onCreate still runs on to the layout call below.
			finish();
		}
		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);

		}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  getMenuInflater().inflate(R.menu.menu2, menu);
		
	    	    MenuItem menuitem = menu.findItem(R.id.item);
	    	    RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
			    	    .getActionView(menuitem);
	        tv = (TextView) menuLayout.findViewById(R.id.done_icon);
	        inviteprogressBar  = (ProgressBar) menuLayout.findViewById(R.id.progressBar) ;
	        // The menu starts in the loading state while the preferences load, with the done icon
	        // hidden until stopLoading shows it.
	        inviteprogressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	        tv.setVisibility(loading ? View.GONE : View.VISIBLE);
	        // The spinner is tinted by multiplying its drawable with white through a PorterDuff
	        // filter.
	        inviteprogressBar.getIndeterminateDrawable().setColorFilter(
	    			res.getColor(R.color.white),
	    				PorterDuff.Mode.MULTIPLY);

	           tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					saveOnClick();
					
				}
			});
	          tv.setTypeface(font);
		  return true;
		 }
	
	/**
	 * Public with a View parameter so the layout can bind it as a click handler; it closes without
	 * saving.
	 */
	public void cancelOnClick(View view) {
		finish();
	}
	
	public void saveOnClick() {
		if(isNetworkAvailable()) {
			startLoading();
			// A new service is filled from all three toggles, so every save sends the full set of
			// values.
			prefrencesService = new EditPreferencesService(this, true);
			prefrencesService.setAnnounceNotification(announceNotificationToggle.isChecked());
			prefrencesService.setReminderNotification(reminderNotificationToggle.isChecked());
			prefrencesService.setAllowingMessaging(MessagingToggle.isChecked());
			// Only turning messaging off is logged to Flurry, with the parameter enable=false; any
			// exception from logging is swallowed so the save still goes ahead.
			if(!MessagingToggle.isChecked()) {
				try {

					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("enable", "false");
					FlurryAgent.logEvent("Preferences_Messaging", articleParams);

				} catch (Exception e) {

				}
			}
			prefrencesService.execute();
			// The screen closes right after the request is started; no finish listener is set on
			// this save service.
			finish();
		} else 
			noInternetMessage();
	}
	
	public void stopLoading(){
		  // Like startLoading, this leaves the views to onCreateOptionsMenu when it has not found them yet.
		  loading = false;
		  if(inviteprogressBar!= null) {
		  inviteprogressBar.setVisibility(View.GONE);
          tv.setVisibility(View.VISIBLE);
		  }
	}
	public void startLoading(){
		  // When called before onCreateOptionsMenu has found the views, this only records the
		  // state. onCreateOptionsMenu then shows the loader itself.
		  loading = true;
		  if(inviteprogressBar!= null) {
			  inviteprogressBar.setVisibility(View.VISIBLE);
	          tv.setVisibility(View.GONE);
		  }

	}
}
