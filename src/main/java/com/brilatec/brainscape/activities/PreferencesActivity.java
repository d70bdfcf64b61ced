/*
 * Uses one EditPreferencesRequest for both directions. Created with preferences off, it first
 * loads the server's values into the three toggles. On save, the same object takes the toggles'
 * states and is sent again with preferences included. The progress bar shows during each request,
 * and the screen closes only after a successful save.
 */
package com.brilatec.brainscape.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.EditPreferencesRequest;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

/**
 * The user's notification and messaging preferences: loaded from the server, and saved back when
 * the user saves.
 */
public class PreferencesActivity extends KitkatStatusBarActivity {
    CompoundButton announcementsToggle;
    CompoundButton remindersToggle;
    CompoundButton messagingToggle;
    ProgressBar progressBar;
    /** Loads the preferences, then saves them with the screen's three choices applied. */
    EditPreferencesRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Preferences");
        setContentView(R.layout.preferences);
        announcementsToggle = (CompoundButton) findViewById(R.id.announcements_toggle);
        remindersToggle = (CompoundButton) findViewById(R.id.reminders_toggle);
        messagingToggle = (CompoundButton) findViewById(R.id.messaging_toggle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Created before the network check, so savePreferences still has a request to fill when
        // the first load was skipped.
        request = new EditPreferencesRequest(this, false);
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showNoInternetMessage(this);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        request.setListener(new Listener() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
                if (request.getStatus() == 0) {
                    // Each toggle mirrors one server value. After a failed or skipped load the
                    // toggles keep their first states, and a save sends those states.
                    announcementsToggle.setChecked(request.getEventAnnouncement());
                    remindersToggle.setChecked(request.getNotificationEventReminder());
                    messagingToggle.setChecked(request.isAllowingMessaging());
                } else {
                    Toast.makeText(PreferencesActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.sendRequest();
    }

    public void savePreferences(View view) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showNoInternetMessage(this);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Set before the values and the send, so this request goes out with preferences included.
        request.setIncludePreferences(true);
        request.setEventAnnouncement(announcementsToggle.isChecked());
        request.setNotificationEventReminder(remindersToggle.isChecked());
        request.setAllowingMessaging(messagingToggle.isChecked());
        // Replaces the load listener on the shared request, so from here on completion means a
        // save.
        request.setListener(new Listener() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
                if (request.getStatus() == 0) {
                    Toast.makeText(PreferencesActivity.this, "Preferences saved", Toast.LENGTH_SHORT).show();
                    // The screen closes only after the server accepts the save; on failure it
                    // stays open for another try.
                    finish();
                } else {
                    Toast.makeText(PreferencesActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.sendRequest();
    }
}
