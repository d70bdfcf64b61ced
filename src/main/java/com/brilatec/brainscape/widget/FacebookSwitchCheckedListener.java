/*
 * Restyles a FacebookSwitch's thumb text on every check change, and asks the switch to notify its
 * connect listener when it is turned on with no Facebook id stored. The unchecked and checked
 * states each get their own text appearance style, and both reuse the switch's icon typeface.
 */
package com.brilatec.brainscape.widget;

import android.widget.CompoundButton;

import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;

final class FacebookSwitchCheckedListener
        implements CompoundButton.OnCheckedChangeListener
{
    final FacebookSwitch switchView;


    FacebookSwitchCheckedListener(FacebookSwitch switchView)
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


            if (!SessionPrefs.hasFacebookId(switchView
                    .getContext()
                    .getApplicationContext())) {


                // Fires while the switch stays checked; reverting it is up to the caller.
                switchView.notifyConnectListener();

            }

            switchView
                    .setSwitchTextAppearance(switchView.getContext()
                                    .getApplicationContext(),
                            R.style.buttonStylee);

            switchView.setSwitchTypeface(switchView.iconTypeface);
        }
    }

}
