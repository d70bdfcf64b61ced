/*
 * Switch that reflects whether Twitter is linked and opens LinkTwitterActivity when linking is
 * needed. The checked listener swaps between the disabled and Twitter text styles and starts the
 * link screen on a switch-on while unlinked. The constructor checks the switch when Twitter is
 * already linked, and updateState unchecks it once the link is gone.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.LinkTwitterActivity;
import com.brilatec.whitelabeled.util.UserSession;

public class TwitterSwitch extends Switch {
    Context c ;
    Typeface font ;

    public TwitterSwitch(Context context) {
        this(context, null);
    }

    public TwitterSwitch(Context context, AttributeSet attrs) {
        this(context, attrs,android.R.attr.buttonStyleToggle);
    }

    public TwitterSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        c = context ;
        font= Typeface.createFromAsset(c.getAssets(),"fontawesome-webfont.ttf");


        // Set before the constructor's setChecked, so a switch that starts linked gets the Twitter
        // style at once.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    setSwitchTextAppearance(getContext().getApplicationContext(), R.style.disabled);
                    setSwitchTypeface(font);
                }
                else{
                    if(!UserSession.isTwitterAvailable(getContext().getApplicationContext())){
                        Intent intent = new Intent(getContext(), LinkTwitterActivity.class);
                        // The switch still becomes checked and styled even though linking has only
                        // been started.
                        getContext().startActivity(intent);
                    }
                    setSwitchTextAppearance(getContext().getApplicationContext(), R.style.twitter);
                    setSwitchTypeface(font);
                }
            }
        });
        if (UserSession.isTwitterAvailable(getContext().getApplicationContext())) {
            setChecked(true);
        }
    }

    @Override
    public void toggle() {
        // Opens the link screen before the state flips, when unlinked and currently checked;
        // turning on while unlinked is handled by the checked listener.
        if (isChecked() && !UserSession.isTwitterAvailable(getContext().getApplicationContext())) {
            Intent intent = new Intent(getContext(), LinkTwitterActivity.class);
            getContext().startActivity(intent);

        }
        super.toggle();

    }

    public void updateState(){
        // Only unchecks, which applies the disabled style through the listener; it never checks
        // the switch.
        if(!UserSession.isTwitterAvailable(getContext().getApplicationContext())){
            setChecked(false);
        }
    }
}
