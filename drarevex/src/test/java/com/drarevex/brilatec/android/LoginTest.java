/*
 * Drives log-in from the start screen against the stub server, by username and password or by the
 * Facebook button, whose account the test sets through two system properties. Each test reaches
 * the form through Nav, types into both fields, taps the button, then checks the next intent, the
 * session the application holds (user id, token) and any toast. The new-account test swaps those
 * properties only for its own run and restores them in finally, so later tests keep the known
 * account.
 */
package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.LoginActivity;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.SignupStep1Activity;
import com.drarevex.brilatec.android.activities.SignupStep2Activity;
import com.drarevex.brilatec.android.activities.StartActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Logging in with username and password, from the start screen.
 */
public class LoginTest extends AppTest {

	/**
	 * Nav.tap waits for the activity the tap started and opens it with the server's answers held
	 * until its first frames have run.
	 */
	private static LoginActivity loginScreen() {
		return Nav.tap(Nav.start(), "Log in");
	}

	/**
	 * Both fields are set on every call, so a second call fully replaces what the first one typed;
	 * the button is found by its text.
	 */
	private static void typeAndLogIn(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		Taps.tapText(login, "Log in");
	}

	@Test
	public void logInOpensTheHomeScreenAsTheUser() {
		LoginActivity login = loginScreen();
		typeAndLogIn(login, "anna", "anna-pass-1");
		Intent next = Screen.waitForNextActivity(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A successful login finishes the form, so it is not left in the task under the home
		// screen.
		assertTrue(login.isFinishing());
		BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
		assertEquals("u1", app.getLoggedInUser().getId());
		assertTrue(app.isTokenAvailable());
		// Builds the home screen from the very intent the login sent, then expects the feed the
		// server keeps for u1.
		MainActivity main = Nav.launch(next);
		Screen.waitForText(main, "Harbor Tech Summit");
	}

	@Test
	public void facebookLogInOfAKnownUserOpensTheHomeScreen() {
		StartActivity start = Nav.start();
		Taps.tapText(start, "Log in with Facebook");
		Intent next = Screen.waitForNextActivity(start);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
		assertEquals("u1", app.getLoggedInUser().getId());
		assertTrue(app.isTokenAvailable());
	}

	@Test
	public void facebookLogInOfANewUserCompletesTheProfileFirst() {
		// the Facebook stand-in's session is the seed's second account, which no user has yet
		String token = System.getProperty("brilatec.facebook.token");
		String user = System.getProperty("brilatec.facebook.user");
		System.setProperty("brilatec.facebook.token", "fb-token-nora");
		System.setProperty("brilatec.facebook.user", "{\"id\":\"100009\",\"name\":\"Nora Lind\",\"first_name\":\"Nora\","
				+ "\"last_name\":\"Lind\",\"email\":\"nora@example.com\"}");
		try {
			StartActivity start = Nav.start();
			Taps.tapText(start, "Log in with Facebook");
			// Instead of the home screen, a new account is sent to the first sign-up step,
			// prefilled from the Facebook profile.
			SignupStep1Activity profile = Nav.follow(start);
			Screen.print(profile);
			assertEquals("Nora Lind", ((EditText) profile.findViewById(R.id.display_name)).getText().toString());
			assertEquals("nora@example.com", ((EditText) profile.findViewById(R.id.email)).getText().toString());
			((EditText) profile.findViewById(R.id.username)).setText("nora.lind");
			Taps.tapText(profile, "Continue");
			// the form waits for the location lookup, which gives up after 16 s without a fix
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
			Intent next = Screen.waitForNextActivity(profile);
			assertEquals(SignupStep2Activity.class.getName(), next.getComponent().getClassName());
			// The username typed in step one is now the logged-in user's.
			assertEquals("nora.lind", ((BrilatecApplication) RuntimeEnvironment.getApplication()).getLoggedInUser().getUserName());
		} finally {
			System.setProperty("brilatec.facebook.token", token);
			System.setProperty("brilatec.facebook.user", user);
		}
	}

	@Test
	public void wrongPasswordKeepsTheUserOutWithAMessage() {
		LoginActivity login = loginScreen();
		typeAndLogIn(login, "anna", "not-her-password");
		// The rejection arrives with the server's answer, so the test waits for the toast before
		// reading it.
		Taps.waitUntil("a message", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(((BrilatecApplication) RuntimeEnvironment.getApplication()).isTokenAvailable());
	}

	@Test
	public void emptyFieldsAreNotSent() {
		LoginActivity login = loginScreen();
		typeAndLogIn(login, "anna", "");
		// No waiting is needed: the empty password is refused on the tap itself, before any
		// request.
		assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
		// A username of a single space counts as empty, and the check reports it even though the
		// password is filled.
		typeAndLogIn(login, " ", "x");
		assertEquals("Please enter a username", ShadowToast.getTextOfLatestToast());
	}
}
