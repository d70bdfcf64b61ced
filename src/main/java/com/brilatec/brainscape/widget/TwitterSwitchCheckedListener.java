/*
 * Restyles a TwitterSwitch's thumb text on every check change. When the switch is turned on with
 * no non-blank Twitter handle stored, it starts LinkTwitterActivity from the switch's context. The
 * unchecked and checked states get different text appearance styles, and both then reapply the
 * switch's icon typeface.
 */
package com.brilatec.brainscape.widget;

import android.content.Intent;
import android.widget.CompoundButton;

import com.brilatec.brainscape.activities.LinkTwitterActivity;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;

final class TwitterSwitchCheckedListener
        implements CompoundButton.OnCheckedChangeListener
{
    final TwitterSwitch switchView;


    TwitterSwitchCheckedListener(TwitterSwitch switchView)
    {
        this.switchView = switchView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (!isChecked) {

            switchView
                    .setSwitchTextAppearance(switchView.getContext()
                                    .getApplicationContext(),
                            R.style.YOURTHEME_ActionBarStyle);

            // Reapplied after the text appearance, because that call can set a typeface of its own
            // from the style.
            switchView.setSwitchTypeface(switchView.iconTypeface);

        }
        else {


            if(!CommonUtils.isNotNullOrBlank
                    (SessionPrefs.getTwitterHandle
                            (switchView.getContext().getApplicationContext()))) {

                Intent twitterIntent = new Intent(switchView.getContext(), LinkTwitterActivity.class);
                // The switch stays checked while the activity runs; the switch's
                // uncheckIfNotLoggedIn can revert it later.
                switchView.getContext().startActivity(twitterIntent);
            }

            // The checked-state style is applied whether or not linking was started.
            switchView
                    .setSwitchTextAppearance(switchView.getContext()
                                    .getApplicationContext(),
                          R.style.com_facebook_loginview_silver_style);

            switchView.setSwitchTypeface(switchView.iconTypeface);
        }
    }

}
