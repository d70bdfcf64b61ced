/*
 * Opens MessagesActivity only when the card marks messaging as both enabled and allowed. It passes
 * the event id and name and fragment.user, which DataLoadListener replaced with the card's user
 * and gave the messaging flag. Otherwise it shows a toast naming the user. The view stays disabled
 * until a status-0 load, since this handler reads attendee.
 */
package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.brilatec.moneytalks.activities.MessagesActivity;

final class MessageClickListener implements OnClickListener {

    final AttendeeCardFragment fragment;

    MessageClickListener(AttendeeCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.attendee.isMessagingEnabled() && fragment.attendee.isMessagingAllowed()) {
            Intent intent = new Intent(fragment.activity, MessagesActivity.class);
            intent.putExtra("event-id", fragment.eventId);
            intent.putExtra("event-name", fragment.eventName);
            intent.putExtra("user", fragment.user);
            fragment.activity.startActivity(intent);
        } else {
            Toast.makeText(fragment.activity, "Sorry! You can't message " + fragment.user.getName(), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
