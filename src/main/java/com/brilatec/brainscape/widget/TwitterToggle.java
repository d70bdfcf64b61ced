/*
 * A ToggleButton that starts checked when a non-blank Twitter handle is stored. Any toggle made
 * while no handle is stored opens LinkTwitterActivity first, and then the state flips as usual.
 * uncheckIfNotLoggedIn clears the check while the handle is still missing.
 */
package com.brilatec.brainscape.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.brilatec.brainscape.activities.LinkTwitterActivity;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;

public class TwitterToggle extends ToggleButton {

    public TwitterToggle(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);

    }

    public TwitterToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A null handle and a blank handle both leave the button unchecked.
        boolean activate = CommonUtils.isNotNullOrBlank(SessionPrefs.getTwitterHandle
                (getContext().getApplicationContext()));

        if (activate) {
            setChecked(true);
        }
    }

    @Override
    public void toggle() {

        if(!CommonUtils.isNotNullOrBlank
                (SessionPrefs.getTwitterHandle
                        (getContext().getApplicationContext()))) {

            Intent twitterIntent = new Intent(getContext(), LinkTwitterActivity.class);
            getContext().startActivity(twitterIntent);

        }
        // Runs even after the activity has been started, so the state flips immediately.
        super.toggle();

    }

    public final void uncheckIfNotLoggedIn() {

        if(!CommonUtils.isNotNullOrBlank
                (SessionPrefs.getTwitterHandle
                        (getContext().getApplicationContext()))) {
            setChecked(false);
        }

    }

}
