/*
 * Opens the attendee's Twitter profile through HashtagUtils on tap. showInfo attaches it only when
 * the handle is valid text, and any exception from opening it is swallowed.
 */
package com.brilatec.moneytalks.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.brilatec.moneytalks.support.HashtagUtils;

final class HandleClickListener implements OnClickListener {

    final AttendeeCardFragment fragment;
    HandleClickListener (AttendeeCardFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public final void onClick(View view) {
        try {
        HashtagUtils.openTwitterProfile(fragment.attendee.getTwitterHandle(),fragment.activity);
           } catch (Exception e) {
            }
    }
}
