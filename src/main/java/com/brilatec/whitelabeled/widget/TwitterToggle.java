/*
 * Toggle button that starts checked when Twitter is linked, opens LinkTwitterActivity on any
 * toggle while unlinked, and is unchecked by updateState once the link is gone.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.brilatec.whitelabeled.activities.LinkTwitterActivity;
import com.brilatec.whitelabeled.util.UserSession;

public class TwitterToggle extends ToggleButton {
    public TwitterToggle(Context context) {
        this(context,null);
    }

    public TwitterToggle(Context context, AttributeSet attrs) {
        this(context, attrs,android.R.attr.buttonStyleToggle);
    }

    public TwitterToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(UserSession.isTwitterAvailable(getContext().getApplicationContext())){
            setChecked(true);
        }
    }
    @Override
    public void toggle() {
        // The link screen opens before the state flips, whether the button is turning on or off.
        if(!UserSession.isTwitterAvailable(getContext().getApplicationContext())){
            Intent intent = new Intent(getContext(), LinkTwitterActivity.class);
            getContext().startActivity(intent);

        }
        super.toggle();

    }
    public void updateState(){
        // Never checks the button; a link made later shows only after a toggle or in a new
        // instance.
        if(!UserSession.isTwitterAvailable(getContext().getApplicationContext())){
            setChecked(false);
        }
    }

}
