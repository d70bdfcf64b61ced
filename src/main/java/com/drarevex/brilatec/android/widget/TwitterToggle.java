/*
 * A toggle button that starts checked when Twitter is linked. It opens LinkTwitterActivity
 * whenever it is toggled while Twitter is not linked, and updateState unchecks it in that case.
 */
package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.drarevex.brilatec.android.activities.LinkTwitterActivity;
import com.drarevex.brilatec.android.util.UserSession;

public class TwitterToggle extends ToggleButton {

    public TwitterToggle(Context context) {
        this(context, null);
    }

    public TwitterToggle(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public TwitterToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        if(UserSession.isTwitterAvailable(getContext().getApplicationContext()))
            setChecked(true);
    }
    
    @Override
    public void toggle()
    {
        // Runs before the flip and in both directions, so with no linked account, turning it off
        // opens the link screen too.
        if(!UserSession.isTwitterAvailable(getContext().getApplicationContext()))
        { 
            Intent intent = new Intent(getContext(),LinkTwitterActivity.class);
            getContext().startActivity(intent);
        }
        
        super.toggle();
    }
    
    /**
     * Brings the button in line with UserSession but never checks it; a linked account leaves the
     * state unchanged.
     */
    public void updateState()
    {
         if(!UserSession.isTwitterAvailable(getContext().getApplicationContext()))
                setChecked(false);
    }
    }
