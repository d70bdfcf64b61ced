/*
 * Shows one user's card for an event by hosting a UserEventCardFragment in the home_frame
 * container. onCreate reads the user from the intent extras, either as a serialized User under
 * "user" or as a bare name under "user-name", which becomes both arguments of a new User. If there
 * are no extras, or neither key is present, it shows an error toast and finishes. onStart then
 * logs an "Attendee_View" Flurry event with the user name, user id and event id. On KitKat and
 * above, both onCreate and onConfigurationChanged re-apply params to the root frame.
 */
package com.drarevex.brilatec.android.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.fragments.UserEventCardFragment;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.HashMap;
import java.util.Map;

public class UserEventCardActivity extends KitkatStatusBarActivity implements ApplicationConstants {

	BrilatecApplication app;
	
	UserEventCardFragment cardFragment;
	
	User user;
	
	EventBasic event;
	
	boolean isLoggedIn;
	
	boolean usingUserName;
	
	FrameLayout parent;
	
	@Override
	public void onAttachFragment(Fragment fragment) {
	    super.onAttachFragment(fragment);

	    // The match is on the exact class, so a subclass of the fragment would not be captured.
	    // This also runs for a fragment re-attached after the activity is recreated, which keeps
	    // cardFragment pointing at the live instance.
	    if(fragment.getClass().equals(UserEventCardFragment.class)) {
	    	cardFragment = (UserEventCardFragment) fragment;
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Re-apply the layout params on KitKat and above
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}		
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Any exception here is swallowed, for example when user or event is null because the
		// extras lacked "event-basic", so a failed analytics log never stops the screen from
		// starting.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("User_Name", user.getDisplayName());
			articleParams.put("User_Id", user.getId());
			articleParams.put("Event_Id", event.getId());

			// Log event with parameters
			FlurryAgent.logEvent("Attendee_View", articleParams);
		}catch(Exception ignore) { }
		
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                

        app = (BrilatecApplication) getApplicationContext();
                
        setContentView(R.layout.home_frame);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        parent = (FrameLayout) findViewById(R.id.home_frame);
        
        Bundle args = getIntent().getExtras();
		if (args != null) {			
			if (args.containsKey("user")) {
				user = (User) args.get("user");
			} else if (args.containsKey("user-name")) {
				String userId = args.getString("user-name");
				
				usingUserName = true;
				
				user = new User(userId, userId);
			} else {
				Toast.makeText(UserEventCardActivity.this, R.string.error, Toast.LENGTH_SHORT).show();

				finish();

				return;
			}
			
			// getSerializable returns null when "event-basic" is absent, and that null is passed
			// on to the fragment as it is.
			event = (EventBasic) args.getSerializable("event-basic");	
			
			// add the fragment to the 'home_frame' FrameLayout
			getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, UserEventCardFragment.newInstance(user, event)).commit();
			
			getSupportActionBar().setTitle(user.getDisplayName());
		} else {
			Toast.makeText(UserEventCardActivity.this, R.string.error, Toast.LENGTH_SHORT).show();

			finish();
		}	
		
		// Re-apply the layout params on KitKat and above
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}		
	}
}
