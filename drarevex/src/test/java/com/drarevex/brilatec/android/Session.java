package com.drarevex.brilatec.android;

import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.User;

import org.robolectric.RuntimeEnvironment;

/**
 * Test setup: the state a log-in leaves (the seed's user and token), saved through the app's own
 * session, so that a test starts behind the log-in as a returning user does.
 */
final class Session {

	static final String ANNA = "u1";
	static final String ANNA_TOKEN = "tok-anna-0001";

	private Session() {
	}

	static BrilatecApplication loggedInAsAnna() {
		return loggedInAs(new User(ANNA, "Anna Berg", "anna", "/images/avatar-anna.png"), ANNA_TOKEN);
	}

	static BrilatecApplication loggedInAs(User user, String token) {
		BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
		app.saveLoggedInUser(user, token);
		return app;
	}
}
