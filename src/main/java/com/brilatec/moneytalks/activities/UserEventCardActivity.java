/*
 * Shows an attendee card for one user within an event by placing an AttendeeCardFragment in the
 * home frame. The user comes either from a "user" extra or from a bare "user-name" extra. When
 * both are missing, or there are no extras, an error toast is shown and the activity finishes. The
 * attachment callback keeps a reference to the card fragment, and onStart logs an analytics event
 * for the viewed user and event.
 */
package com.brilatec.moneytalks.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.fragments.AttendeeCardFragment;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.User;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class UserEventCardActivity extends KitkatStatusBarActivity {

	AttendeeCardFragment cardFragment;
	User user;
	FrameLayout frame;
	boolean fromName;
	BrilatecApplication app;

	@Override
	public void onAttachFragment(Fragment fragment) { 
		super.onAttachFragment(fragment);

		// An exact class match, so a subclass of AttendeeCardFragment would not be stored.
		if (fragment.getClass().equals(AttendeeCardFragment.class))
			cardFragment = (AttendeeCardFragment) fragment;
	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
		    frame.setLayoutParams(statusBarLayoutParams);
		}
	}

	

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Logs "Attendee_View" with the user name, user id and event id. If user or event is
			// null the exception is swallowed and nothing is logged.
			Map<String, String> h = new HashMap<String, String>();
			h.put("User_Name", user.getName());
			h.put("User_Id", user.getId());
			h.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Attendee_View", h);
		} catch (Exception e) {
		}
	}
	Event event;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BrilatecApplication)getApplicationContext();
		setContentView(R.layout.home_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		frame = (FrameLayout) findViewById(R.id.home_frame);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// A full "user" extra takes precedence. Otherwise "user-name" builds a User with that
			// string as both constructor arguments and sets fromName.
			if (extras.containsKey("user"))
				user = (User) extras.get("user");
			else if (extras.containsKey("user-name"))
			{
				String userName = extras.getString("user-name");
				fromName = true;
				user = new User(userName, userName);
			}
			else
			{
				Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
				finish();
				// The return skips the fragment setup, which needs a user.
				return;
			}
			// The event may be null if the extra is absent; it is passed to the fragment
			// unchanged.
			event = (Event) extras.getSerializable("event-basic");
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.home_frame, AttendeeCardFragment.newInstance(user, event));
			ft.commit();
			getSupportActionBar().setTitle(user.getName());
		} else {
			Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
			finish();
		}
		if (android.os.Build.VERSION.SDK_INT >= 19) {
		    frame.setLayoutParams(statusBarLayoutParams);
		}

	}

}
