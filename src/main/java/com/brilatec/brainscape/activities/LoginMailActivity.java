/*
 * Checks a typed address and sends the login-mail request, then reports the outcome in
 * messageText. The send button stays disabled while the request runs.
 */
package com.brilatec.brainscape.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.LoginEmailRequest;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

/**
 * Asks the server to e-mail a login link for the event; the link opens BrilatecLoginActivity.
 */
public class LoginMailActivity extends TrackedActivity {
    EditText emailField;
    TextView messageText;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_mail);
        emailField = (EditText) findViewById(R.id.email);
        messageText = (TextView) findViewById(R.id.message_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void sendLoginMail(View view) {
        // Trimmed before validation, so leading or trailing spaces neither fail the check nor
        // reach the server.
        final String email = emailField.getText().toString().trim();
        if (!CommonUtils.isValidEmail(email)) {
            emailField.setError(getString(R.string.email_invalid));
            return;
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            CommonUtils.showNoInternetMessage(this);
            return;
        }
        // Disabled until onComplete, so a second tap cannot send another mail while this one runs.
        // It is enabled again after both success and failure.
        view.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        final View sendButton = view;
        final LoginEmailRequest request = new LoginEmailRequest(this, email);
        request.setListener(new Listener() {
            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                if (request.getStatus() == 0) {
                    // The success text is a format string filled with the address, so the user
                    // sees where the mail went.
                    messageText.setText(getString(R.string.login_mail_sent, email));
                } else {
                    messageText.setText("Sorry! Something went wrong");
                }
            }
        });
        request.sendLoginEmail();
    }
}
