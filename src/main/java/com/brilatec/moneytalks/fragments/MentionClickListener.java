/*
 * Starts AddPostActivity with the draft prefilled as "@", the attendee's username and a trailing
 * space, so username jdoe gives "@jdoe ", and passes the event as "event-basic". It reads
 * attendee, and showInfo attaches it only after the card loads.
 */
package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brilatec.moneytalks.activities.AddPostActivity;

final class MentionClickListener implements OnClickListener {

    final AttendeeCardFragment fragment;
    MentionClickListener (AttendeeCardFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public final void onClick(View v) {
        String toMention = "@" + fragment.attendee.getUser().getUsername() + " ";
        Intent intent = new Intent(fragment.activity, AddPostActivity.class);
        intent.putExtra("text", toMention);
        intent.putExtra("event-basic",fragment.eventBasic);
        fragment.startActivity(intent);
    }
}
