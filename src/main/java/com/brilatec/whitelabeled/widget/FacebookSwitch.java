/*
 * Switch that reflects whether a Facebook session is available and asks the app to connect when it
 * is turned on without one. The checked listener swaps between the disabled and Facebook text
 * styles and, on a switch-on without a session, calls the registered OnConnectionListener. The
 * constructor checks the switch when a session exists, and updateState unchecks it once the
 * session is gone.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.util.UserSession;

public class FacebookSwitch extends Switch {
    Context c ;
    Typeface font ;
    public void fireConnect(){
        if(mOnConnectListener!=null){
            mOnConnectListener.onConnect();
        }
    }
    public FacebookSwitch(Context context) {
        this(context,null);
        c = context ;
    }

    public FacebookSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyleToggle);
        c = context ;
    }

    public FacebookSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        c = context ;
        font= Typeface.createFromAsset(c.getAssets(),"fontawesome-webfont.ttf");

        // Registered before the setChecked call below, so a switch that starts checked also gets
        // the Facebook style through this listener.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    setSwitchTextAppearance(getContext().getApplicationContext(), R.style.disabled);
                    setSwitchTypeface(font);
                }
                else{
                    // The listener is notified, but the switch still ends up checked and styled.
                    if(!UserSession.isFacebookAvailable(getContext().getApplicationContext())){
                        fireConnect();
                    }
                    setSwitchTextAppearance(getContext().getApplicationContext(), R.style.fb);
                    setSwitchTypeface(font);
                }
            }
        });
        if (UserSession.isFacebookAvailable(getContext().getApplicationContext())) {
            setChecked(true);
        }
    }

    @Override
    public void toggle() {
        // Logs whether no session exists, then flips as a plain Switch would.
        Log.i("toggle",!UserSession.isFacebookAvailable(getContext().getApplicationContext())+"");
        super.toggle();

    }
    public void updateState(){
        // Only unchecks, which applies the disabled style through the listener; a session that
        // appears later never checks the switch here.
        if(!UserSession.isFacebookAvailable(getContext().getApplicationContext())){
            setChecked(false);
            }

        }

    private OnConnectionListener mOnConnectListener;
    public interface OnConnectionListener{
        void onConnect();
    }

    public OnConnectionListener getOnConnectListener() {
        return mOnConnectListener;
    }

    public void setOnConnectListener(OnConnectionListener mOnConnectListener) {
        this.mOnConnectListener = mOnConnectListener;
    }
}
