package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.StubServer;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.TourActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A returning user: the launcher goes straight to the five tabs, whose home tab shows the feed
 * the server keeps for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void server() {
		StubServer.startForApps();
	}

	@Before
	public void login() {
		StubServer.reset();
		Session.loggedInAsAnna();
		Host.prepare();
	}

	@Test
	public void launcherOpensTheHomeFeed() {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		MainActivity main = Screen.follow(tour);
		assertEquals(MainActivity.class, main.getClass());
		Screen.waitForText(main, "Harbor Tech Summit");
		Screen.print(main);
	}
}
