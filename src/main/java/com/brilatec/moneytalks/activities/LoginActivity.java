/*
 * login checks the username, the password and the network in that order, then sends one
 * LoginRequest. Its callback enables the button in every case. It then either stores the session
 * and opens the next screen, or shows why the sign-in failed.
 */
package com.brilatec.moneytalks.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.api.LoginRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.support.StringUtil;
import com.brilatec.moneytalks.util.UserSession;

/**
 * Signs in with a username and password (api LoginRequest). On success the user, token, unread
 * count and linked accounts are stored as the Facebook login stores them, the event home opens
 * and the start screen gets RESULT_OK.
 */
public class LoginActivity extends KitkatStatusBarActivity {
	EditText usernameField, passwordField;
	Button loginButton;
	LoginRequest loginRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.login));
		usernameField = (EditText) findViewById(R.id.username);
		passwordField = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.login_btn);
	}

	/**
	 * The login button's handler: both fields are required.
	 */
	public void login(View view) {
		String username = usernameField.getText().toString().trim();
		// The password is not trimmed, so its leading and trailing spaces count; only the username
		// is trimmed.
		String password = passwordField.getText().toString();
		if (StringUtil.isEmpty(username)) {
			usernameField.setError(getString(R.string.enter_username));
		} else if (StringUtil.isEmpty(password)) {
			passwordField.setError(getString(R.string.enter_password));
		} else if (!StringUtil.isNetworkAvailable(this)) {
			StringUtil.showNoInternetToast(this);
		} else {
			hideKeyboard();
			// Disabled while the request runs, so a second tap cannot start another login.
			loginButton.setEnabled(false);
			loginRequest = new LoginRequest(this, username, password);
			loginRequest.setListener(new Callback2() {
				@Override
				public void onComplete() {
					loginButton.setEnabled(true);
					// Success needs status 0 and a parsed user; status 0 without a user falls
					// through to the error branches.
					if (loginRequest.getStatus() == 0 && loginRequest.getUser() != null) {
						((BrilatecApplication) getApplication()).login(loginRequest.getUser(), loginRequest.getToken());
						UserSession.setNotifications(getApplicationContext(), loginRequest.getNotificationCount());
						UserSession.saveUserFb(loginRequest.getFacebookLink(), getApplicationContext());
						UserSession.saveUserTwitter(loginRequest.getTwitterId(), getApplicationContext());
						// The event home is started before this screen finishes, and RESULT_OK
						// tells the start screen that sign-in succeeded.
						startActivity(new Intent(LoginActivity.this, EventDetailsActivityNew.class));
						setResult(RESULT_OK);
						finish();
					} else if (StringUtil.isValidText(loginRequest.getRaw())) {
						passwordField.setError(loginRequest.getRaw());
					} else {
						Toast.makeText(LoginActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			loginRequest.execute();
		}
	}
}
