/*
 * Switch that tracks whether UserSession holds a Twitter account, judged by
 * StringUtil.isValidText. It starts checked when an account is linked. Each checked change swaps
 * the switch text style between the disabled and twitter styles and reapplies the icon font.
 * Turning it on while unlinked opens LinkTwitterActivity. uncheckIfNotLinked lets the owner turn
 * the switch off again while no account is linked.
 */
package com.brilatec.moneytalks.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.LinkTwitterActivity;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;

public class TwitterSwitch extends Switch {
    Context context;
    Typeface iconTypeface;

    public TwitterSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }


    public TwitterSwitch(Context context) {
        this(context, null);
    }

    public TwitterSwitch(Context context, AttributeSet attrs, int defStyle) {
        // Only context and attrs reach Switch; defStyle is not forwarded.
        super(context, attrs);

        this.context = context;

        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        // The listener is registered before the initial setChecked(true), so a switch that starts
        // linked also receives the twitter style.
        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    TwitterSwitch.this.setSwitchTextAppearance(getContext().getApplicationContext(), R.style.disabled);
                    TwitterSwitch.this.setSwitchTypeface(iconTypeface);
                } else {
                    // The linking screen opens, but the switch stays checked and styled as on.
                    if (!StringUtil.isValidText(UserSession.restoreUserTwitter(getContext().getApplicationContext()))){
                        Intent intent = new Intent(getContext(),LinkTwitterActivity.class);
                        getContext().startActivity(intent);
                    }

                    TwitterSwitch.this.setSwitchTextAppearance(getContext().getApplicationContext(), R.style.twitter);
                    TwitterSwitch.this.setSwitchTypeface(iconTypeface);
                }
            }
        });

        if (StringUtil.isValidText(UserSession.restoreUserTwitter(getContext().getApplicationContext()))) {
            setChecked(true);
        }
    }


    @Override
    public void toggle() {

        // Runs before the state flips, when unlinked and currently checked; turning on while
        // unlinked is handled by the checked-change listener.
        if (isChecked() && !StringUtil.isValidText(UserSession.restoreUserTwitter(getContext().getApplicationContext()))) {
            Intent intent = new Intent(getContext(),LinkTwitterActivity.class);
            getContext().startActivity(intent);
        }
        super.toggle();

    }

    public final void uncheckIfNotLinked(){
        // Uses the same linked test as the constructor.
        if (!StringUtil.isValidText(UserSession.restoreUserTwitter(getContext().getApplicationContext()))) {
            setChecked(false);
        }
    }


}
