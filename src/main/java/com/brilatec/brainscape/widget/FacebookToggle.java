/*
 * A ToggleButton that starts checked when session preferences hold a Facebook id. Each toggle made
 * while no id is stored calls the registered FacebookToggleListener first, in either direction,
 * and then flips the state as usual. uncheckIfNotLoggedIn clears the check when no id is stored.
 */
package com.brilatec.brainscape.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.brilatec.brainscape.util.SessionPrefs;

public class FacebookToggle extends ToggleButton {

    private FacebookToggleListener connectListener;

    public FacebookToggle(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public FacebookToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The preference lookup uses the application context.
        if (SessionPrefs.hasFacebookId(getContext()
                .getApplicationContext())) {

            setChecked(true);
        }
    }

    @Override
    public void toggle() {
        if (!SessionPrefs.hasFacebookId(getContext()
                .getApplicationContext())) {

            // If no listener is set, the notification is skipped and the toggle still happens.
            if (connectListener != null)
                connectListener.onConnect();
        }
        super.toggle();
    }

    public final void uncheckIfNotLoggedIn() {

        if (!SessionPrefs.hasFacebookId(getContext()
                .getApplicationContext())) {
            setChecked(false);
        }

    }

    public FacebookToggleListener getOnConnectListener() {
        return connectListener;
    }

    public void setOnConnectListener(FacebookToggleListener connectListener) {
        this.connectListener = connectListener;
    }

}
