/*
 * Greets the signed-in user by name and fills in the name field. The user then either saves name,
 * title and company through EditProfileRequest or skips. Both paths end in openEvent, which clears
 * the task. Only a successful save records in SessionPrefs that the profile was updated.
 */
package com.brilatec.brainscape.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.EditProfileRequest;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;

/**
 * The first screen after signing in: welcomes the user and lets them complete their name, title
 * and company before the event's home; they may also skip to it.
 */
public class OnboardingUpdateProfile extends TrackedActivity {
    EditText nameField;
    EditText titleField;
    EditText companyField;
    ProgressBar progressBar;
    Avatar user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding);
        // The current user from the application object supplies the welcome text, the filled-in
        // name, and the subtitle and title sent along on save.
        user = ((BrilatecApplication) getApplication()).getCurrentUser();
        ((TextView) findViewById(R.id.welcom_msg)).setText("Welcome " + user.getName());
        nameField = (EditText) findViewById(R.id.display_name);
        nameField.setText(user.getName());
        titleField = (EditText) findViewById(R.id.user_title);
        companyField = (EditText) findViewById(R.id.user_company);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void skip(View view) {
        openEvent();
    }

    public void save(View view) {
        // A blank name stops the save with an error on the field. Title and company are not
        // checked and may be sent empty.
        if (CommonUtils.isBlank(nameField.getText().toString())) {
            nameField.setError(getString(R.string.edit_profile));
            return;
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showNoInternetMessage(this);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // All typed values are trimmed. The user's stored subtitle and title fill the two middle
        // arguments, followed by the typed title and company.
        final EditProfileRequest request = new EditProfileRequest(this, nameField.getText().toString().trim(),
                user.getSubtitle(), user.getTitle(), titleField.getText().toString().trim(),
                companyField.getText().toString().trim());
        request.setListener(new Listener() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
                if (request.getStatus() == 0) {
                    // Set only on success, so a skip or a failed save leaves the flag as it was.
                    SessionPrefs.setProfileUpdated(OnboardingUpdateProfile.this, true);
                    openEvent();
                } else {
                    // On failure the screen stays with the fields as typed, so the user can try
                    // again or skip.
                    Toast.makeText(OnboardingUpdateProfile.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.sendRequest();
    }

    /** The event's home replaces the sign-in screens, so Back does not return to them. */
    private void openEvent() {
        Intent intent = new Intent(this, EventDetailsActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
