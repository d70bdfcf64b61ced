/*
 * A Switch that starts checked when session preferences hold a non-blank Twitter handle. A
 * TwitterSwitchCheckedListener set in the constructor restyles the thumb text on every change, and
 * opens LinkTwitterActivity when the switch is turned on without a handle. toggle opens the same
 * activity when the switch is turned off without a handle. uncheckIfNotLoggedIn unchecks the
 * switch when no handle is stored.
 */
package com.brilatec.brainscape.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

import com.brilatec.brainscape.activities.LinkTwitterActivity;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;

public class TwitterSwitch extends Switch
{

    Context context;

    Typeface iconTypeface;



    public TwitterSwitch(final Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.buttonStyleToggle);

    }

    public TwitterSwitch(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        this.context = context;

        iconTypeface = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");

        // The listener is set before setChecked below, so a stored handle triggers it once during
        // construction. That applies the checked style without starting the activity.
        setOnCheckedChangeListener(new TwitterSwitchCheckedListener(this));

        boolean activate = CommonUtils.isNotNullOrBlank(SessionPrefs.getTwitterHandle
                (getContext().getApplicationContext()));

        if (activate) {
            setChecked(true);
        }
    }

    @Override
    public void toggle()
    {


        // Starts linking before super.toggle, when unlinked and currently checked; turning on
        // while unlinked is handled by the checked listener.
        if(isChecked() && !CommonUtils.isNotNullOrBlank
                (SessionPrefs.getTwitterHandle
                        (getContext().getApplicationContext()))) {

            Intent twitterIntent = new Intent(getContext(), LinkTwitterActivity.class);
            // The activity is started from the view's context, and super.toggle still runs
            // afterwards, so the switch flips off at once.
            getContext().startActivity(twitterIntent);

        }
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
