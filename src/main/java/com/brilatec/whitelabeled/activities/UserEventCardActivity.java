/*
 * Hosts a UserEventCardFragment for one user within one event. onCreate takes the user from the
 * "user" extra or builds one from "user-name". When neither is present it shows an error toast and
 * finishes. The event comes from "event-basic", and both are passed to the fragment, which
 * replaces the frame contents. onAttachFragment keeps a reference to the card fragment, and
 * onStart logs an "Attendee_View" event to Flurry with the user name, user id and event id.
 */
package com.brilatec.whitelabeled.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.fragments.UserEventCardFragment;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class UserEventCardActivity extends KitkatStatusBarActivity implements
		ApplicationConstants {
	BrilatecApplication app;
	UserEventCardFragment cardFragment;
	User user;
	boolean isLoggedIn, usingUserName;
	EventBasic event;
	FrameLayout parent;

	@Override
	public void onAttachFragment(Fragment attachedFragment) {
		super.onAttachFragment(attachedFragment);
		// The class must match exactly, so a subclass of UserEventCardFragment would not be kept.
		if (attachedFragment.getClass().equals(UserEventCardFragment.class)) {
			cardFragment = (UserEventCardFragment) attachedFragment;
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// Reapplies the inherited params on KitKat and newer, as onCreate does at its end.
			parent.setLayoutParams(params);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A missing user or event makes these calls throw, and the catch drops the event rather
		// than crash.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("User_Name", user.getDisplayName());
			articleParams.put("User_Id", user.getId());
			articleParams.put("Event_Id", event.getId());
			FlurryAgent.logEvent("Attendee_View", articleParams);

		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (BrilatecApplication) getApplicationContext();

		setContentView(R.layout.home_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		parent = (FrameLayout) findViewById(R.id.home_frame);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// "user" wins when both keys are present; "user-name" is used only without it.
			if (extras.containsKey("user")) {
				user = (User) extras.get("user");
			} else if (extras.containsKey("user-name")) {
				String userName = extras.getString("user-name");
				// Marks that the user was built from a name alone; the same string is passed as
				// both constructor arguments.
				usingUserName = true;
				user = new User(userName, userName);
			} else {
				Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
				finish();
				// The return skips the fragment and the params step; the branch for missing extras
				// below has no return, so the params step still runs there.
				return;
			}
			// getSerializable gives null when the key is absent, so the fragment may receive a
			// null event.
			event = (EventBasic) extras.getSerializable("event-basic");
			// replace puts this fragment in the frame in place of anything already there.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.home_frame,
							UserEventCardFragment.newInstance(user, event))
					.commit();
			getSupportActionBar().setTitle(user.getDisplayName());
		} else {
			Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
			finish();
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			parent.setLayoutParams(params);
		}
	}
}
