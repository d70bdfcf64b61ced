/*
 * Builds the tour activity with no log-in saved by this test, checks its texts, then taps Get
 * started. Robolectric only records the next intent, so the test checks that the intent targets
 * StartActivity and builds that activity from it. Its last check is that the screen offers
 * Facebook log-in, log-in and sign-up.
 */
package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.StartActivity;
import com.drarevex.brilatec.android.activities.TourActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start: the launcher shows the tour to a logged-out user, and "Get started" leads to
 * the log-in and sign-up choices.
 */
public class StartTest extends AppTest {

	@Test
	public void launcherShowsTheTourThenTheStartChoices() {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		Screen.print(tour);
		assertTrue(Screen.texts(tour).contains("Discover great events happening in your city"));
		assertTrue(Screen.texts(tour).contains("Get started"));

		Taps.tapText(tour, "Get started");
		// The intent is used as recorded, so any extras the tour put in it reach StartActivity.
		Intent next = Screen.waitForNextActivity(tour);
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
		Screen.print(start);
		assertTrue(Screen.texts(start).containsAll(Arrays.asList("Log in with Facebook", "Log in", "Sign up")));
	}
}
