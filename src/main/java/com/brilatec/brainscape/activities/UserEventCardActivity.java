/*
 * Shows an attendee's card for an event. The action bar title is the user's name, and
 * AttendeeCardFragment is built from the "user" and "event-basic" extras.
 */
package com.brilatec.brainscape.activities;

import android.os.Bundle;

import com.brilatec.brainscape.fragments.AttendeeCardFragment;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;

/**
 * An attendee's card at the event: hosts AttendeeCardFragment for the "user" and "event-basic"
 * extras.
 */
public class UserEventCardActivity extends KitkatStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_event_card);
        // The "user" extra must be present, because its name becomes the title right away.
        Avatar user = (Avatar) getIntent().getSerializableExtra("user");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(user.getName());
        // The fragment is added only on first creation. After the activity is recreated, the
        // fragment manager restores the card itself, and adding it here again would stack a second
        // card.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.card_container, AttendeeCardFragment.newInstance(user,
                            (TimeSlot) getIntent().getSerializableExtra("event-basic")))
                    .commit();
        }
    }
}
