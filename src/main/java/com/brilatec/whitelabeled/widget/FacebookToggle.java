/*
 * Toggle button tied to Facebook session availability. It starts checked when a session exists,
 * asks the registered listener to connect whenever it is toggled without one, and updateState
 * unchecks it once the session is gone.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.brilatec.whitelabeled.util.UserSession;

public class FacebookToggle extends ToggleButton {
    private void fireConnect(){
        if(mOnConnectListener!=null){
            mOnConnectListener.onConnect();
        }
    }
    public FacebookToggle(Context context) {
        this(context,null);
    }

    public FacebookToggle(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }

    public FacebookToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (UserSession.isFacebookAvailable(getContext().getApplicationContext())) {
            setChecked(true);
        }
    }

    @Override
    public void toggle() {
        // The request is sent before the state flips, on every toggle while no session exists,
        // whether turning on or off.
        if (!UserSession.isFacebookAvailable(getContext().getApplicationContext())) {
            fireConnect();
        }
        super.toggle();
    }

    public void updateState(){
        if(!UserSession.isFacebookAvailable(getContext().getApplicationContext())){
            setChecked(false);
        }
    }

    /**
     * Null until setOnConnectListener is called; fireConnect then does nothing.
     */
    private OnConnectListener mOnConnectListener;
    public interface OnConnectListener{
        void onConnect();
    }

    public OnConnectListener getOnConnectListener() {
        return mOnConnectListener;
    }

    public void setOnConnectListener(OnConnectListener mOnConnectListener) {
        this.mOnConnectListener = mOnConnectListener;
    }
}
