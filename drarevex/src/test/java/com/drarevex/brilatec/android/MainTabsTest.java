package com.drarevex.brilatec.android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.fragments.CalenderFragment;
import com.drarevex.brilatec.android.fragments.EventsFragment;
import com.drarevex.brilatec.android.fragments.MapViewFragment;
import com.drarevex.brilatec.android.fragments.MyTicketsFragment;
import com.drarevex.brilatec.android.fragments.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tabs of the home screen (events, calendar, my tickets, me), each showing what the server
 * has for the logged-in user.
 */
public class MainTabsTest extends AppTest {

	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	private static MainActivity tab(int index) {
		return Nav.tab(index);
	}

	/**
	 * Waits until the tab's own page shows the texts (the home tab, beside it, shows some of the
	 * same events).
	 */
	private static void shows(MainActivity main, Class<? extends Fragment> page, String... texts) {
		List<String> wanted = Arrays.asList(texts);
		try {
			Taps.waitUntil(page.getSimpleName() + " shows " + wanted, () -> textsOf(main, page).containsAll(wanted));
		} finally {
			System.out.println("== " + page.getSimpleName() + " " + textsOf(main, page));
		}
	}

	private static List<String> textsOf(MainActivity main, Class<? extends Fragment> page) {
		View view = Nav.page(main, page);
		return view == null ? Collections.<String>emptyList() : Taps.textsIn(view);
	}

	@Test
	public void eventsTabListsTrendingEvents() {
		shows(tab(1), EventsFragment.class, "Harbor Tech Summit", "Design Systems Day");
	}

	/**
	 * Picks a list from the events tab's menu, which its title opens; the title names the list the
	 * tab shows first.
	 */
	private static void pickList(MainActivity main, String list) {
		View events = Nav.page(main, EventsFragment.class);
		Taps.tapText(events.findViewById(R.id.menu_title), "Trending");
		Taps.tapText(events, list);
	}

	@Test
	public void aCategoryListsItsEvents() {
		MainActivity main = tab(1);
		pickList(main, "Technology");
		shows(main, EventsFragment.class, "Harbor Tech Summit");
		assertFalse(textsOf(main, EventsFragment.class).contains("Design Systems Day"));
	}

	/** A category picked stays picked when the screen turns and Android makes the tabs anew. */
	@Test
	public void aCategoryStaysPickedWhenTheScreenTurns() {
		Intent home = Screen.waitForNextActivity(Robolectric.buildActivity(TourActivity.class).setup().get());
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, home).setup();
		Screen.touch(((TabHost) screen.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		Taps.settle();
		pickList(screen.get(), "Technology");
		shows(screen.get(), EventsFragment.class, "Harbor Tech Summit");
		screen.recreate();
		Host.finishRequests();
		shows(screen.get(), EventsFragment.class, "Harbor Tech Summit");
		assertFalse(textsOf(screen.get(), EventsFragment.class).contains("Design Systems Day"));
	}

	@Test
	public void nearbyShowsTheEventsAroundTheUsersFixOnTheMap() {
		MainActivity main = tab(1);
		pickList(main, "Nearby");
		Taps.waitUntil("the map page", () -> mapPage(main) != null && mapPage(main).getHostedActivity() != null);
		Activity map = mapPage(main).getHostedActivity();
		// a GPS fix in Berlin reaches the app's own location lookup, which reads it at its next check
		Shadows.shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gpsFixInBerlin());
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		shows(main, EventsFragment.class, "Data Night Meetup");
		assertFalse(textsOf(main, EventsFragment.class).contains("Harbor Tech Summit"));
	}

	/**
	 * A fresh GPS fix at Alexanderplatz (the lookup takes only fixes east and north of 0, 0).
	 */
	static Location gpsFixInBerlin() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.5219);
		fix.setLongitude(13.4132);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	private static MapViewFragment mapPage(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			if (fragment instanceof MapViewFragment)
				return (MapViewFragment) fragment;
		return null;
	}

	@Test
	public void calendarTabListsTheComingDays() {
		shows(tab(2), CalenderFragment.class, "Harbor Tech Summit");
	}

	@Test
	public void myTicketsTabOpensATicketWithItsCode() {
		MainActivity main = tab(3);
		shows(main, MyTicketsFragment.class, "Early Bird", "Paid");
		Taps.tapText(main, "Early Bird");
		Screen.waitForText(Nav.follow(main), "HTS-7F3K");
	}

	@Test
	public void meTabShowsTheProfile() {
		shows(tab(4), ProfileFragment.class, "Anna Berg", "@anna", "Builds event platforms. Talks about #cloud and @carla's keynotes.");
	}
}
