/*
 * Shows three notification and messaging toggles, fills them from the server when the screen
 * opens, and sends their states back when the done icon in the action bar is tapped. onCreate
 * starts an EditPreferences load. Its PreferencesLoadListener either sets the toggles or closes
 * the screen on error. The done icon's DoneClickListener calls savePreferences, which starts a
 * second EditPreferences task for the save and finishes the screen without waiting. The listener
 * reads its result from the shared preferencesTask field, so that field must still hold the load
 * task when the load completes.
 */
package com.brilatec.moneytalks.activities;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EditPreferences;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class PreferencesActivity extends KitkatStatusBarActivity {

	ToggleButton announceToggle, reminderToggle, messageToggle;

	ScrollView scrollView;

	EditPreferences preferencesTask;
	Typeface iconTypeface;

	TextView doneIcon;
	ProgressBar progressBar;

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// On API 19 and above, the scroll view gets kitkatLayoutParams again after each
		// configuration change, as it does at the end of onCreate.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			scrollView.setLayoutParams(kitkatLayoutParams);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.preferences));

		setContentView(R.layout.preferences_activity);
		scrollView = (ScrollView) findViewById(R.id.parent);
		iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");




		announceToggle = (ToggleButton) findViewById(R.id.announce_notification);
		reminderToggle = (ToggleButton) findViewById(R.id.reminder_notification);
		messageToggle = (ToggleButton) findViewById(R.id.message_enable);
		// load the current preferences
		if (StringUtil.isNetworkAvailable(this)) {
			// While the options menu has not been created, progressBar is null and showProgress
			// does nothing; onCreateOptionsMenu then shows the spinner itself.
			showProgress();
			// get preferences
			preferencesTask = new EditPreferences(this, false);
			// The done icon stays hidden until this load completes, so savePreferences cannot
			// replace preferencesTask before PreferencesLoadListener reads it.
			preferencesTask.setListener(new PreferencesLoadListener(this));
			preferencesTask.execute();
		} else {
			StringUtil.showNoInternetToast(this);
			// Without a network the screen closes at once and no load is started.
			finish();
		}
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			scrollView.setLayoutParams(kitkatLayoutParams);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu2, menu);
		MenuItem item = menu.findItem(R.id.item);
		View actionView = MenuItemCompat.getActionView(item);

		RelativeLayout relativeLayout = (RelativeLayout)actionView;
		doneIcon = (TextView) relativeLayout.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
		// The menu starts in the busy state: the spinner shows and the done icon stays hidden
		// until PreferencesLoadListener swaps them.
		progressBar.setVisibility(View.VISIBLE);
		doneIcon.setVisibility(View.GONE);
		// MULTIPLY with white keeps the spinner drawable's own colors and alpha while it is
		// tinted.
		progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		doneIcon.setOnClickListener(new DoneClickListener(this));
		// The done icon's text is drawn with the icon font loaded in onCreate.
		doneIcon.setTypeface(iconTypeface);
		return true;
	}

	public void cancelOnClick(View target) {
		finish();
	}



	/**
	 * The save is sent only when a network is available; otherwise a toast is shown and the screen
	 * stays open, so the user can try again.
	 */
	public final void savePreferences() {

		if (StringUtil.isNetworkAvailable(this)) {
			showProgress();
			// save preferences
			preferencesTask = new EditPreferences(this, true);
			preferencesTask.setAnnouncementNotification(announceToggle.isChecked());
			preferencesTask.setReminderNotification(reminderToggle.isChecked());
			preferencesTask.setAllowingMessaging(messageToggle.isChecked());
			// An analytics event is logged only when messaging is switched off. Any exception from
			// logging is swallowed so that the save still runs.
			try {
				if (!messageToggle.isChecked()) {
					Map<String, String> items = new HashMap<>();
					items.put("enable", "false");
					FlurryAgent.logEvent("Preferences_Messaging", items);
				}
			} catch (Exception e) {
			}
			preferencesTask.execute();
			// The screen closes right after the save starts, so the user never sees whether it
			// succeeded.
			finish();
		} else {
			StringUtil.showNoInternetToast(this);
		}
	}

	private void showProgress() {
		// progressBar and doneIcon are both set in onCreateOptionsMenu, so a null progressBar
		// means the menu does not exist yet and there is nothing to change.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
			doneIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Completion callback for the load started in onCreate. It brings back the done icon, then
	 * either copies the server values into the toggles or shows an error toast and closes the
	 * screen.
	 */
	static final class PreferencesLoadListener implements Callback2 {

	    final PreferencesActivity activity;

	    PreferencesLoadListener(PreferencesActivity activity)
	    {
	        this.activity = activity;
	    }

	    @Override
	    public final void onComplete()
	    {
	        activity.progressBar.setVisibility(View.GONE);
	        activity.doneIcon.setVisibility(View.VISIBLE);
	        // Status 0 is success. Any other status is an error, and CallFlags.UNAUTHORIZED_FLAG
	        // gets its own message apart from the rest.
	        if(this.activity.preferencesTask.getStatus() == 0)
	        {
	            // success
	            this.activity.announceToggle.setChecked(this.activity.preferencesTask.isEventAnnouncementNotification());
	            this.activity.reminderToggle.setChecked(this.activity.preferencesTask.isEventReminderNotification());
	            this.activity.messageToggle.setChecked(this.activity.preferencesTask.isAllowingMessaging());
	        } else
	        {
	            if(this.activity.preferencesTask.getStatus() == CallFlags.UNAUTHORIZED_FLAG)
	                // auth failed
	                Toast.makeText(this.activity, R.string.auth_error_msg, Toast.LENGTH_SHORT).show();
	            else
	                // server error
	                Toast.makeText(this.activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
	            this.activity.finish();
	        }
	    }
	}

	static final class DoneClickListener implements View.OnClickListener {
	    final PreferencesActivity activity;

	    DoneClickListener(PreferencesActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public final void onClick(View v)
	    {
	        activity.savePreferences();
	    }
	}
}
