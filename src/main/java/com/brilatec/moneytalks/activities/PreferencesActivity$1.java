package com.brilatec.moneytalks.activities;

import android.view.View;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.callback.Callback2;

/**
 * Result of loading preferences. Status 0 copies the server values into the toggles. Any other
 * status shows a toast and closes the screen.
 */
final class PreferencesActivity$1 implements Callback2 {

    final PreferencesActivity activity;

    PreferencesActivity$1(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete()
    {
        PreferencesActivity activity = this.activity;
        // Relies on the options menu having been created, since progressBar and doneIcon are used
        // unchecked.
        activity.progressBar.setVisibility(View.GONE);
        activity.doneIcon.setVisibility(View.VISIBLE);
        if(this.activity.preferencesTask.getStatus() == 0)
        {
            // success
            this.activity.announceToggle.setChecked(this.activity.preferencesTask.isEventAnnouncementNotification());
            this.activity.reminderToggle.setChecked(this.activity.preferencesTask.isEventReminderNotification());
            this.activity.messageToggle.setChecked(this.activity.preferencesTask.isAllowingMessaging());
        } else
        {
            if(this.activity.preferencesTask.getStatus() == 3)
                // auth failed
                Toast.makeText(this.activity, R.string.auth_error_msg, Toast.LENGTH_SHORT).show();
            else
                // server error
                Toast.makeText(this.activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
            this.activity.finish();
        }
    }
}
