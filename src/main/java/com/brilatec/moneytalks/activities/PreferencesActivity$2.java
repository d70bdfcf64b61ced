package com.brilatec.moneytalks.activities;

import android.view.View;

/**
 * Done icon handler. Saving also closes the screen.
 */
final class PreferencesActivity$2 implements View.OnClickListener {
    final PreferencesActivity activity;

    PreferencesActivity$2(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.savePreferences();
    }
}
