package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.LoginActivity;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.StartActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in with username and password, from the start screen.
 */
public class LoginTest extends AppTest {

	private static LoginActivity loginScreen() {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		tour.getStartedOnClick(null);
		StartActivity start = Screen.follow(tour);
		Taps.tapText(start, "Log in");
		return Screen.follow(start);
	}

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
		assertTrue(login.isFinishing());
		BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
		assertEquals("u1", app.getLoggedInUser().getId());
		assertTrue(app.isTokenAvailable());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Screen.waitForText(main, "Harbor Tech Summit");
	}

	@Test
	public void facebookLogInOfAKnownUserOpensTheHomeScreen() {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		tour.getStartedOnClick(null);
		StartActivity start = Screen.follow(tour);
		Taps.tapText(start, "Log in with Facebook");
		Intent next = Screen.waitForNextActivity(start);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
		assertEquals("u1", app.getLoggedInUser().getId());
		assertTrue(app.isTokenAvailable());
	}

	@Test
	public void wrongPasswordKeepsTheUserOutWithAMessage() {
		LoginActivity login = loginScreen();
		typeAndLogIn(login, "anna", "not-her-password");
		Taps.waitUntil("a message", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(((BrilatecApplication) RuntimeEnvironment.getApplication()).isTokenAvailable());
	}

	@Test
	public void emptyFieldsAreNotSent() {
		LoginActivity login = loginScreen();
		typeAndLogIn(login, "anna", "");
		assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
		typeAndLogIn(login, " ", "x");
		assertEquals("Please enter a username", ShadowToast.getTextOfLatestToast());
	}
}
