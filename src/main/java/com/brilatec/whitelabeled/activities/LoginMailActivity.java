/*
 * Validates the typed address, then runs SendLoginMailService and updates the form from its
 * result.
 */
package com.brilatec.whitelabeled.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.retrofitservices.SendLoginMailService;
import com.brilatec.whitelabeled.util.UtilFunctions;

/**
 * Asks for the user's e-mail and has the server send a login link for this app's event; the link
 * opens BrilatecLoginActivity.
 */
public class LoginMailActivity extends TrackedActivity {

	EditText email;
	Button send;
	ProgressBar loader;
	TextView msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_mail_activity);
		email = (EditText) findViewById(R.id.email);
		send = (Button) findViewById(R.id.send);
		loader = (ProgressBar) findViewById(R.id.loader);
		msg = (TextView) findViewById(R.id.msg);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMail();
			}
		});
	}

	void sendMail() {
		// The address is trimmed before checking. An invalid one gets an error on the field and
		// nothing is sent.
		final String address = email.getText().toString().trim();
		if (!UtilFunctions.isValidEmail(address)) {
			email.setError(getString(R.string.enter_valid_email));
			return;
		}
		if (!isNetworkAvailable()) {
			noInternetMessage();
			return;
		}
		closeKeyboard();
		loader.setVisibility(View.VISIBLE);
		// Disabled while the request runs so a second tap cannot send twice. The listener enables
		// it again whatever the result.
		send.setEnabled(false);
		final SendLoginMailService mailService = new SendLoginMailService(this, address);
		mailService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				loader.setVisibility(View.INVISIBLE);
				send.setEnabled(true);
				// Flag 0 replaces the form with the confirmation. On error the form stays so the
				// user can retry.
				if (mailService.getStatusErrorFlag() == 0) {
					msg.setText(getString(R.string.login_mail_sent));
					email.setVisibility(View.GONE);
					send.setVisibility(View.GONE);
				} else {
					Toast.makeText(LoginMailActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		mailService.execute();
	}
}
