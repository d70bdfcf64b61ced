/*
 * ToggleButton that starts checked when UserSession holds a valid Twitter account. On a toggle
 * while no account is linked, it opens LinkTwitterActivity and then flips its state. It changes no
 * styles. uncheckIfNotLinked unchecks it while no account is linked.
 */
package com.brilatec.moneytalks.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.brilatec.moneytalks.activities.LinkTwitterActivity;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;

public class TwitterToggle extends ToggleButton {
    public TwitterToggle(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }


    public TwitterToggle(Context context) {
        this(context, null);
    }

    public TwitterToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (StringUtil.isValidText(UserSession.restoreUserTwitter(getContext().getApplicationContext()))){
            setChecked(true);
        }
    }


    @Override
    public void toggle() {
        // Runs before the state flips, in either direction, so even turning off while unlinked
        // opens the linking screen.
        if (!StringUtil.isValidText(UserSession.restoreUserTwitter(getContext().getApplicationContext()))) {
            Intent intent = new Intent(getContext(),LinkTwitterActivity.class);
            getContext().startActivity(intent);
        }
        super.toggle();

    }

    /**
     * Called by the owner to revert the checked state while no account is linked.
     */
    public final void uncheckIfNotLinked(){
        if (!StringUtil.isValidText(UserSession.restoreUserTwitter(getContext().getApplicationContext()))){
            setChecked(false);
        }
    }



}
