package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.TourActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A returning user: the launcher goes straight to the five tabs, whose home tab shows the feed
 * the server keeps for the user.
 */
public class HomeTest extends AppTest {

	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	@Test
	public void fastMenuRatesAndSharesTheApp() {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		MainActivity main = Screen.follow(tour);
		Taps.settle();
		Taps.tapText(main, main.getString(R.string.icon_ellipsis_vertical));
		Taps.tapText(latestPopup(), "Rate the app");
		assertEquals("http://play.google.com/store/apps/details?id=com.drarevex.brilatec.android",
				Screen.waitForNextActivity(main).getDataString());
		Taps.tapText(main, main.getString(R.string.icon_ellipsis_vertical));
		Taps.tapText(latestPopup(), "Share the app");
		Intent chooser = Screen.waitForNextActivity(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/download"));
	}

	private static View latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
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
