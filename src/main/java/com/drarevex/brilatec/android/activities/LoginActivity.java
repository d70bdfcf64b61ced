/*
 * Checks the username and password, then runs LoginAuthService. While the request runs, the button
 * is disabled and a progress bar is shown; both are restored when the service reports back. A
 * status flag of 0 saves the session to BrilatecApplication, tags Flurry with the user id, opens
 * MainActivity and finishes with RESULT_OK. The wrong-credentials flag and any other flag each
 * show their own message.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.retrofitservices.LoginAuthService;
import com.drarevex.brilatec.android.util.UtilFunctions;
import com.flurry.android.FlurryAgent;

/**
 * Logs in with username and password. On success the user, token, links and unread count are
 * saved, the home screen opens and this screen finishes, so that the start screen below it sees
 * the logged-in user and finishes too.
 */
public class LoginActivity extends KitkatStatusBarActivity {

	EditText username;
	EditText password;
	Button loginBtn;
	ProgressBar progressBar;
	LoginAuthService loginService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.login));

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		loginBtn = (Button) findViewById(R.id.login_btn);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}

	public void loginOnClick(View view) {
		String name = username.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces stay part of it; a blank
		// password is still refused below.
		String pass = password.getText().toString();
		if (UtilFunctions.stringIsEmpty(name)) {
			Toast.makeText(this, R.string.enter_username, Toast.LENGTH_SHORT).show();
		} else if (UtilFunctions.stringIsEmpty(pass)) {
			Toast.makeText(this, R.string.pass_validation, Toast.LENGTH_SHORT).show();
		} else if (!isNetworkAvailable()) {
			noInternetMessage();
		} else {
			login(name, pass);
		}
	}

	private void login(String name, String pass) {
		closeKeyboard();
		// A disabled button stops a second tap from starting another request while one is running.
		loginBtn.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		loginService = new LoginAuthService(getApplicationContext(), name, pass);
		loginService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
			@Override
			public void onTaskFinishedListener() {
				loginBtn.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				if (loginService.getStatusErrorFlag() == 0) {
					BrilatecApplication app = (BrilatecApplication) getApplication();
					// The user and token are saved before MainActivity starts, so it finds a
					// logged-in session.
					app.saveLoggedInUser(loginService.getUser(), loginService.getToken());
					app.saveNotifications(loginService.getNotifications());
					app.saveFacebook(loginService.getFbLink());
					app.saveTwitter(loginService.getTwitter());
					// getUser is dereferenced here, so a success flag must come with a user.
					FlurryAgent.setUserId(loginService.getUser().getId());

					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					setResult(RESULT_OK);
					finish();
				} else if (loginService.getStatusErrorFlag() == LoginAuthService.WRONG_CRED_FLAG) {
					Toast.makeText(LoginActivity.this, R.string.auth_error_msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		loginService.execute();
	}
}
