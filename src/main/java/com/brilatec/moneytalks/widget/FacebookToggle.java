/*
 * ToggleButton that starts checked when UserSession reports Facebook as available. On a toggle
 * while Facebook is unavailable, it notifies the ToggleConnectListener and then flips its state.
 * Unlike FacebookSwitch, it changes no styles. uncheckIfDisconnected unchecks it while Facebook is
 * unavailable.
 */
package com.brilatec.moneytalks.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.brilatec.moneytalks.util.UserSession;

public class FacebookToggle extends ToggleButton {

    private ToggleConnectListener connectListener;

    public FacebookToggle(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }


    public FacebookToggle(Context context) {
        this(context, null);
    }

    public FacebookToggle(Context context, AttributeSet attrs, int defStyle) {
        // Here defStyle is forwarded to ToggleButton.
        super(context, attrs, defStyle);


        if (UserSession.isFacebookAvailable(getContext().getApplicationContext())){
            setChecked(true);
        }
    }


    @Override
    public void toggle() {
        // With no listener, the toggle still flips without any connect request.
        if (!UserSession.isFacebookAvailable(getContext().getApplicationContext())
                && connectListener != null){
            connectListener.onConnectRequested();
        }

        super.toggle();

    }

    public final void uncheckIfDisconnected(){
        if (!UserSession.isFacebookAvailable(getContext().getApplicationContext())){
            setChecked(false);
        }
    }


    public ToggleConnectListener getOnConnectListener() {
        return connectListener;
    }

    public void setOnConnectListener(ToggleConnectListener connectListener) {
        this.connectListener = connectListener;
    }
}
