/*
 * Switch that tracks whether UserSession reports Facebook as available. It starts checked when
 * Facebook is available. Each checked change swaps the switch text style between the disabled and
 * fb styles and reapplies the icon font. When Facebook is unavailable, it asks the registered
 * FacebookConnectListener to connect. uncheckIfDisconnected lets the owner turn the switch off
 * again once Facebook is still unavailable.
 */
package com.brilatec.moneytalks.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.util.UserSession;

public class FacebookSwitch extends Switch {
    Context context;
    Typeface iconTypeface;
    private FacebookConnectListener connectListener;

    public FacebookSwitch(Context context, AttributeSet attrs) {
        // The three-argument constructor passes only context and attrs to Switch, so the
        // buttonStyleToggle value given here does not reach the superclass.
        this(context, attrs, android.R.attr.buttonStyleToggle);
        this.context = context;
    }


    public FacebookSwitch(Context context) {
        this(context, null);
        this.context = context;
    }

    public FacebookSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        this.context = context;

        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        // The listener is registered before the initial setChecked(true), so a switch that starts
        // checked also receives the fb style.
        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    FacebookSwitch.this.setSwitchTextAppearance(getContext().getApplicationContext(), R.style.disabled);
                    FacebookSwitch.this.setSwitchTypeface(iconTypeface);
                } else {
                    // Turning on while Facebook is unavailable requests a connection, but the
                    // switch still stays checked and styled as on.
                    if (!UserSession.isFacebookAvailable(getContext().getApplicationContext())) {
                        requestConnect();
                    }
                    FacebookSwitch.this.setSwitchTextAppearance(getContext().getApplicationContext(), R.style.fb);
                    FacebookSwitch.this.setSwitchTypeface(iconTypeface);
                }
            }
        });

        if (UserSession.isFacebookAvailable(getContext().getApplicationContext())) {
            setChecked(true);
        }
    }


    @Override
    public void toggle() {
        // Runs before the state flips, in either direction, whenever Facebook is unavailable.
        if (!UserSession.isFacebookAvailable(getContext().getApplicationContext())) {
            requestConnect();
        }
        super.toggle();

    }

    public final void uncheckIfDisconnected(){
        if (!UserSession.isFacebookAvailable(getContext().getApplicationContext())) {
            setChecked(false);
        }
    }


    public final void requestConnect() {

        // With no listener set, a connect request does nothing.
        if (connectListener != null){
            connectListener.onConnectRequested();
        }

    }

    public FacebookConnectListener getOnConnectListener() {
        return connectListener;
    }

    public void setOnConnectListener(FacebookConnectListener connectListener) {
        this.connectListener = connectListener;
    }
}
