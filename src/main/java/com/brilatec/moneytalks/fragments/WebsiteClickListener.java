/*
 * Opens the attendee's Facebook link in whichever app handles an ACTION_VIEW intent for that URI.
 * The link is read from fragment.attendee at click time, so it is the one on the card showInfo
 * rendered.
 */
package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class WebsiteClickListener implements OnClickListener {

    final AttendeeCardFragment fragment;
    WebsiteClickListener (AttendeeCardFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public final void onClick(View view) {
        try {
            // Only attached when the Facebook link is valid; errors are ignored.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.attendee.getFacebookLink())));
        } catch (Exception e) {}
    }
}
