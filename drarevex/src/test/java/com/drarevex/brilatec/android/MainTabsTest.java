package com.drarevex.brilatec.android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		MainActivity main = Screen.follow(tour);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		return main;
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
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			if (page.isInstance(fragment) && fragment.getView() != null)
				return Taps.textsIn(fragment.getView());
		return Collections.emptyList();
	}

	@Test
	public void eventsTabListsTrendingEvents() {
		shows(tab(1), EventsFragment.class, "Harbor Tech Summit", "Design Systems Day");
	}

	@Test
	public void nearbyShowsTheEventsAroundTheUsersFixOnTheMap() {
		MainActivity main = tab(1);
		Taps.tapText(main, "Nearby");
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
		Screen.waitForText(Screen.follow(main), "HTS-7F3K");
	}

	@Test
	public void meTabShowsTheProfile() {
		shows(tab(4), ProfileFragment.class, "Anna Berg", "@anna", "Builds event platforms. Talks about #cloud and @carla's keynotes.");
	}
}
