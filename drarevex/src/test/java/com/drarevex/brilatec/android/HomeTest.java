package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.Store;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.util.ServerDateFormat;
import com.drarevex.brilatec.android.util.UserSession;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;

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
		MainActivity main = Nav.main();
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

	/**
	 * Signing out from the quick menu starts the tour in a task of its own: the signed-in home is
	 * not left under it for Back to return to, as it was when the tour had already gone from the
	 * task (after a log-in from the tour).
	 */
	@Test
	public void signingOutFromTheQuickMenuLeavesNoHomeBehind() {
		MainActivity main = Nav.main();
		Taps.tapText(main, main.getString(R.string.icon_ellipsis_vertical));
		Taps.tapText(latestPopup(), "Sign out");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = Screen.waitForNextActivity(main);
		assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
		int clearsTheTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(clearsTheTask, next.getFlags() & clearsTheTask);
		assertFalse(((BrilatecApplication) main.getApplication()).isTokenAvailable());
	}

	private static View latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void startSendsTheUsersFreshLocation() {
		MainActivity main = Nav.main();
		Shadows.shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(MainTabsTest.gpsFixInBerlin());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Taps.waitUntil("the location on the server", () -> "[13.4132,52.5219]".equals(storedUser("u1").path("geo").toString()));
	}

	@Test
	public void locationIsLookedUpAgainOnlyTwelveHoursAfterTheLastOne() {
		ServerDateFormat format = new ServerDateFormat();
		UserSession.saveLocationLoggedAt(format.format(new Date(System.currentTimeMillis() - 11 * 3600000L)),
				RuntimeEnvironment.getApplication());
		MainActivity recent = Nav.main();
		assertTrue(Shadows.shadowOf((LocationManager) recent.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());
		UserSession.saveLocationLoggedAt(format.format(new Date(System.currentTimeMillis() - 13 * 3600000L)),
				RuntimeEnvironment.getApplication());
		MainActivity stale = Nav.main();
		assertFalse(Shadows.shadowOf((LocationManager) stale.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());
	}

	/**
	 * The user as the server keeps it (no screen shows the location it stores): read from the
	 * server's store, which runs in this JVM.
	 */
	private static JsonNode storedUser(String id) {
		try {
			Method find = Store.class.getDeclaredMethod("find", String.class, String.class);
			find.setAccessible(true);
			synchronized (Store.get()) {
				return ((JsonNode) find.invoke(Store.get(), "users", id)).deepCopy();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The home feed shows its oldest entry too: the organizer's new event, a month back. */
	@Test
	public void homeFeedShowsItsOldestEntry() {
		Taps.scrollTo(Nav.main(), "created a new event: Design Systems Day");
	}

	@Test
	public void launcherOpensTheHomeFeed() {
		MainActivity main = Nav.main();
		assertEquals(MainActivity.class, main.getClass());
		Screen.waitForText(main, "Harbor Tech Summit");
		Screen.print(main);
	}
}
