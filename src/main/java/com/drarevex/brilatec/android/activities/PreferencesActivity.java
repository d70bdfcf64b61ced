/*
 * Loads the user's notification and sharing preferences from the server into twelve toggles and
 * sends the edited values back when the action bar's done icon is tapped. onCreate starts an
 * EditPreferencesService created with false and, once it finishes, copies each getter into its
 * toggle; errors or a missing network close the screen. saveOnClick creates the service with true,
 * passes every toggle's state to its setters, starts it and closes the activity at once. The done
 * icon stays hidden behind a progress bar until the load completes.
 */
package com.drarevex.brilatec.android.activities;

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

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.retrofitservices.EditPreferencesService;

import java.util.HashMap;
import java.util.Map;

public class PreferencesActivity extends KitkatStatusBarActivity {

	ToggleButton emailFollowToggle;
	ToggleButton emailMentionToggle;
	ToggleButton emailReminderToggle;
	ToggleButton emailDigestToggle;
	ToggleButton emailInviteToggle;
	ToggleButton announceNotificationToggle;
	ToggleButton reminderNotificationToggle;
	ToggleButton inviteNotificationToggle;
	ToggleButton fbRsvpToggle;
	ToggleButton MessagingToggle;
	ToggleButton fbHandshakeShareToggle;
	ToggleButton twitterHandshakeShareToggle;
	EditPreferencesService prefrencesService;
	ProgressBar inviteprogressBar;
	TextView tv;
	/**
	 * Font Awesome typeface, loaded in onCreate and applied to the done icon when the menu is
	 * built.
	 */
	Typeface font;
	ScrollView parent;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.preferences));
		setContentView(R.layout.preferences_activity);
		parent=(ScrollView) findViewById(R.id.parent);
		font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		emailFollowToggle = (ToggleButton) findViewById(R.id.email_follow);
		emailMentionToggle = (ToggleButton) findViewById(R.id.email_mention);
		emailReminderToggle = (ToggleButton) findViewById(R.id.email_reminder);
		emailDigestToggle = (ToggleButton) findViewById(R.id.email_digest);
		emailInviteToggle = (ToggleButton) findViewById(R.id.email_invite);
		announceNotificationToggle = (ToggleButton) findViewById(R.id.announce_notification);
		reminderNotificationToggle = (ToggleButton) findViewById(R.id.reminder_notification);
		inviteNotificationToggle = (ToggleButton) findViewById(R.id.invite_notification);
		fbRsvpToggle = (ToggleButton) findViewById(R.id.fb_rsvp);
		MessagingToggle=(ToggleButton) findViewById(R.id.message_enable);
		fbHandshakeShareToggle = (ToggleButton) findViewById(R.id.fb_handshake);
		twitterHandshakeShareToggle = (ToggleButton) findViewById(R.id.twitter_handshake);

		// The options menu is normally built after onCreate, so startLoading here may find no
		// progress bar; the menu then starts in the loading state by itself.
		if (isNetworkAvailable()) {
			startLoading();
			prefrencesService = new EditPreferencesService(this, false);
			prefrencesService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {

						@Override
						public void onTaskFinishedListener() {
							stopLoading();
							// A flag of 0 means the load worked, and each toggle then takes the
							// server's value.
							if (prefrencesService.getStatusErrorFlag() == 0) {
								emailFollowToggle
										.setChecked(prefrencesService
												.isEmailFollow());
								emailMentionToggle
										.setChecked(prefrencesService
												.isEmailMention());
								emailReminderToggle
										.setChecked(prefrencesService
												.isEmailReminder());
								emailDigestToggle
										.setChecked(prefrencesService
												.isEmailDigest());
								emailInviteToggle
										.setChecked(prefrencesService
												.isEmailInvite());
								announceNotificationToggle
										.setChecked(prefrencesService
												.isAnnounceNotification());
								reminderNotificationToggle
										.setChecked(prefrencesService
												.isReminderNotification());
								inviteNotificationToggle
										.setChecked(prefrencesService
												.isInviteNotification());
								fbRsvpToggle.setChecked(prefrencesService
										.isFbRsvp());
								MessagingToggle.setChecked(prefrencesService
										.isAllowingMessaging());
								fbHandshakeShareToggle
										.setChecked(prefrencesService
												.isFbHandshakeShare());
								twitterHandshakeShareToggle
										.setChecked(prefrencesService
												.isTwitterHandshakeShare());
							} else {
								// An unauthorized flag gets its own message; every other non-zero
								// flag is shown as a server error, and either way the screen
								// closes.
								if (prefrencesService.getStatusErrorFlag() == EditPreferencesService.UNAUTHORIZED_FLAG) {
									Toast.makeText(PreferencesActivity.this,
											R.string.auth_error_msg,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(PreferencesActivity.this,
											R.string.server_error_msg,
											Toast.LENGTH_SHORT).show();
								}
								finish();
							}
						}
					});
			prefrencesService.execute();
		} else {
			noInternetMessage();
			// The screen closes when preferences cannot be loaded, so the toggles are never left
			// for editing with values that were not loaded.
			finish();
		}
		// This still runs after finish(), which only schedules the activity to close.
		if (Build.VERSION.SDK_INT >= 19) {
			parent.setLayoutParams(params);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);
		tv = (TextView) menuLayout.findViewById(R.id.done_icon);
		inviteprogressBar = (ProgressBar) menuLayout
				.findViewById(R.id.progressBar);
		// The menu starts in the loading state, with the progress bar visible and the done icon
		// hidden until stopLoading swaps them in the load callback.
		inviteprogressBar.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		inviteprogressBar.getIndeterminateDrawable().setColorFilter(
				res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOnClick();
			}
		});
		tv.setTypeface(font);
		return true;
	}

	/**
	 * Public with a View parameter so a layout's android:onClick can call it; nothing is saved.
	 */
	public void cancelOnClick(View view) {
		finish();
	}

	public void saveOnClick() {
		if (isNetworkAvailable()) {
			startLoading();
			// Created with true here and with false for the load in onCreate; all twelve values
			// are set on it before execute().
			prefrencesService = new EditPreferencesService(this, true);
			prefrencesService.setAnnounceNotification(announceNotificationToggle
					.isChecked());
			prefrencesService
					.setReminderNotification(reminderNotificationToggle
							.isChecked());
			prefrencesService.setInviteNotification(inviteNotificationToggle
					.isChecked());
			prefrencesService.setEmailFollow(emailFollowToggle.isChecked());
			prefrencesService.setEmailMention(emailMentionToggle.isChecked());
			prefrencesService
					.setEmailReminder(emailReminderToggle.isChecked());
			prefrencesService.setEmailDigest(emailDigestToggle.isChecked());
			prefrencesService.setEmailInvite(emailInviteToggle.isChecked());
			prefrencesService
					.setFbHandshakeShare(fbHandshakeShareToggle.isChecked());
			prefrencesService.setFbRsvp(fbRsvpToggle.isChecked());
			prefrencesService.setAllowingMessaging(MessagingToggle.isChecked());
			// The analytics event is logged only when messaging is switched off; any exception is
			// swallowed so logging cannot block the save.
			if(!MessagingToggle.isChecked()){
				try{
					Map<String,String> articleParams = new HashMap<>();
					articleParams.put("enable", "false");
					FlurryAgent.logEvent("Preferences_Messaging", articleParams);
			    } catch (Exception e) {
			    }
			}
			prefrencesService
					.setTwitterHandshakeShare(twitterHandshakeShareToggle
							.isChecked());
			// No callback is attached, so the activity closes right after starting the request and
			// no result is reported on this screen.
			prefrencesService.execute();
			finish();
		} else {
			// When offline, only a message is shown and the screen stays open with the user's
			// edits intact.
			noInternetMessage();
		}
	}

	/**
	 * Called from the load callback; it shows the done icon so the user can save.
	 */
	public void stopLoading() {
		inviteprogressBar.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
	}

	/**
	 * The null check covers calls made before onCreateOptionsMenu has set the menu views.
	 */
	public void startLoading() {
		if (inviteprogressBar != null) {
			inviteprogressBar.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}
	}

}
