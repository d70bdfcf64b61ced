/*
 * A Switch that reflects whether a Facebook id is stored in session preferences, and starts
 * checked when one exists. A FacebookSwitchCheckedListener attached in the constructor restyles
 * the thumb text on every change. When the switch is turned on with no id stored, that listener
 * calls notifyConnectListener, which forwards to the registered FacebookSwitchListener. toggle
 * also notifies when the switch is turned off without an id. uncheckIfNotLoggedIn unchecks the
 * switch when no id is stored.
 */
package com.brilatec.brainscape.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Switch;

import com.brilatec.brainscape.util.SessionPrefs;

public class FacebookSwitch extends Switch
{

    Context context;

    Typeface iconTypeface;


    private FacebookSwitchListener connectListener;

    public FacebookSwitch(final Context context, AttributeSet attrs)
    {
        // Delegates to the three-argument constructor, which does all the setup.
        this(context, attrs, android.R.attr.buttonStyleToggle);
        this.context = context;
    }

    public FacebookSwitch(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        this.context = context;

        iconTypeface = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");

        // The listener is attached before the setChecked call below, so a stored id fires it once
        // with isChecked true during construction. That applies the checked style, and because the
        // id exists it does not notify.
        setOnCheckedChangeListener(new FacebookSwitchCheckedListener(this));


        if (SessionPrefs.hasFacebookId(getContext()
                .getApplicationContext())) {

            setChecked(true);
        }
    }

    @Override
    public void toggle()
    {


        // Notifies before super.toggle, when unlinked and currently checked; turning on while
        // unlinked is handled by the checked listener.
        if (isChecked() && !SessionPrefs.hasFacebookId(getContext()
                .getApplicationContext())) {

            notifyConnectListener();

        }
        super.toggle();
    }



    /**
     * Does nothing when no listener has been set.
     */
    public final void notifyConnectListener()
    {
        if (connectListener != null) {
            connectListener.onConnect();
        }
    }

    /**
     * Leaves the switch as it is when an id is stored.
     */
    public final void uncheckIfNotLoggedIn() {

        if (!SessionPrefs.hasFacebookId(getContext()
                .getApplicationContext())) {
            setChecked(false);
        }

    }

    public FacebookSwitchListener getOnConnectListener()
    {
        return connectListener;
    }

    public void setOnConnectListener(FacebookSwitchListener connectListener)
    {
        this.connectListener = connectListener;
    }

}
