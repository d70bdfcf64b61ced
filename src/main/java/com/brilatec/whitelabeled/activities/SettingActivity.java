/*
 * Builds the settings screen, offset under the action bar from API 19 on. onResume refreshes the
 * Twitter row from the stored session each time the screen returns. The public methods taking a
 * View have the shape of layout click handlers: each opens a screen or, for sign-out, asks first.
 */
package com.brilatec.whitelabeled.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.util.UserSession;

/**
 * Settings: edit the profile, notification preferences, link a Twitter account, sign out.
 */
public class SettingActivity extends KitkatStatusBarActivity {

	ScrollView parent;
	TextView twitterText, twitterIcon;
	LinearLayout twitterLayout;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The root keeps the top margin from params after a configuration change.
		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.settings));
		// params comes from super.onCreate, so the root can take it as soon as it is found.
		setContentView(R.layout.setting_activity);
		parent = (ScrollView) findViewById(R.id.parent);
		twitterText = (TextView) findViewById(R.id.twitter);
		twitterIcon = (TextView) findViewById(R.id.tw_icon);
		twitterLayout = (LinearLayout) findViewById(R.id.tw_layout);
		twitterIcon.setTypeface(Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf"));
		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}

	/**
	 * The Twitter row turns to the linked handle once LinkTwitterActivity has stored one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String twitter = UserSession.restoreUserTwitter(this);
		// A blank or whitespace-only handle counts as unlinked. A linked account disables the row.
		if (twitter != null && twitter.trim().length() > 0) {
			twitterText.setText("@" + twitter);
			twitterLayout.setEnabled(false);
		} else {
			twitterText.setText(getString(R.string.link_twitter));
			twitterLayout.setEnabled(true);
		}
	}

	public void editProfile(View v) {
		startActivity(new Intent(this, EditProfileActivity.class));
	}

	public void preferences(View v) {
		startActivity(new Intent(this, PreferencesActivity.class));
	}

	public void connectTwitter(View v) {
		// Checked here so no new screen opens while offline.
		if (isNetworkAvailable())
			startActivity(new Intent(this, LinkTwitterActivity.class));
		else
			noInternetMessage();
	}

	/**
	 * Asks first; signing out forgets the user and starts the app again from its splash.
	 */
	public void signoutOnClick(View v) {
		new AlertDialog.Builder(this).setMessage(getString(R.string.signout_msg))
				.setPositiveButton(getString(R.string.signout), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((BrilatecApplication) getApplication()).clearLoggedInUser();
						Intent i = new Intent(SettingActivity.this, SplashActivity.class);
						// Clearing the task drops every signed-in screen, so Back cannot return to
						// them once the user is cleared.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing "No" only closes the dialog; the user stays signed in.
						dialog.cancel();
					}
				}).show();
	}
}
