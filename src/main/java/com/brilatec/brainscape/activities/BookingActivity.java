/*
 * Lets the user ask the server whether an e-mail address holds a place at the event. onCreate
 * fills the field with the current user's e-mail. checkBooking, which takes the clicked View,
 * first checks the address and the network, then sends a CheckRsvpRequest. When its listener
 * fires, it hides the progress bar and shows one of three messages.
 */
package com.brilatec.brainscape.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.CheckRsvpRequest;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

/**
 * Booking for the event: checks with the server whether an e-mail (the user's own to begin with)
 * holds a place at the event.
 */
public class BookingActivity extends KitkatStatusBarActivity {
    EditText emailField;
    TextView messageText;
    ProgressBar progressBar;
    /**
     * This can be null when the intent has no "event-basic" extra; onComplete then names it "the
     * event".
     */
    TimeSlot event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Book");
        setContentView(R.layout.booking);
        event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        emailField = (EditText) findViewById(R.id.email);
        messageText = (TextView) findViewById(R.id.message_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Needs a signed-in user; the field starts with that user's e-mail, and the user can
        // change it before checking.
        emailField.setText(((BrilatecApplication) getApplication()).getCurrentUser().getEmail());
    }

    public void checkBooking(View view) {
        // Trimmed so that spaces around the address do not fail the check.
        String email = emailField.getText().toString().trim();
        if (!CommonUtils.isValidEmail(email)) {
            emailField.setError(getString(R.string.email_invalid));
            return;
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showNoInternetMessage(this);
            return;
        }
        // Stays visible until onComplete hides it, whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);
        // Final so the listener can read the request's status once it completes.
        final CheckRsvpRequest request = new CheckRsvpRequest(this, email);
        request.setListener(new Listener() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
                String eventName = event != null ? event.getName() : "the event";
                // 206003: the e-mail has no RSVP for the event (as the attendee card reads it)
                if (request.getStatus() == 0) {
                    messageText.setText("You have a place at " + eventName);
                } else if (request.getStatus() == CallFlags.NO_EVENT_CARD) {
                    messageText.setText("No booking found for this e-mail");
                } else {
                    messageText.setText(R.string.retry_msg);
                }
            }
        });
        // Sent only after the listener is attached, so the completion always reaches it.
        request.sendRequest();
    }
}
