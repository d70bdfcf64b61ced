/*
 * Completion callback for the attendee card request. It does nothing once the fragment is
 * detached; otherwise it hides the spinner and branches on the loader's status. Status 0 stores
 * the card and organizer flag, renders the card and enables the message and mention views.
 * NO_EVENT_CARD, UNAUTHORIZED_FLAG and any other status each only show a toast.
 */
package com.brilatec.moneytalks.fragments;

import android.view.View;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.EventCardRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.support.StringUtil;

final class DataLoadListener implements Callback2 {

    final AttendeeCardFragment fragment;
    final EventCardRequest loader;
    DataLoadListener(AttendeeCardFragment fragment,EventCardRequest loader){
        this.fragment=fragment;
        this.loader=loader;
    }

    @Override
    public final void onComplete() {
        // The request can finish after the fragment has been removed, when its activity and views
        // no longer belong to a shown screen.
        if (fragment.isAdded()) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }

            if (loader.getStatus() == 0) {

                fragment.attendee = loader.getEventCard();
                fragment.organizer = loader.isAlive();
                if (fragment.attendee == null) {
                    Toast.makeText(fragment.activity, R.string.no_data_error, Toast.LENGTH_SHORT).show();
                } else {
                    fragment.user = fragment.attendee.getUser();
                    // Copies the card's messaging flag onto the user that MessageClickListener
                    // later passes to MessagesActivity.
                    fragment.user.setMessagingEnabled(fragment.attendee.isMessagingEnabled());
                    fragment.showInfo();
                }
                // Runs for every status-0 result, even when the card itself was null.
                fragment.messageText.setEnabled(true);
                StringUtil.fadeInView(fragment.messageText);
                fragment.mentionText.setEnabled(true);
                StringUtil.fadeInView(fragment.mentionText);
            } else if (loader.getStatus() == CallFlags.NO_EVENT_CARD) {
                Toast.makeText(fragment.activity,
                        "This user didn't rsvp to the event. Attendee Card is available only for attendees",
                        Toast.LENGTH_SHORT).show();
            } else if (loader.getStatus() == CallFlags.UNAUTHORIZED_FLAG) {
                // auth error
                Toast.makeText(fragment.activity, R.string.auth_error_msg, Toast.LENGTH_SHORT).show();
            } else {
                // server error
                Toast.makeText(fragment.activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
