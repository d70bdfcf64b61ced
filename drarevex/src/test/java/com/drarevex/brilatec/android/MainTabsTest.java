package com.drarevex.brilatec.android;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.fragments.CalenderFragment;
import com.drarevex.brilatec.android.fragments.EventsFragment;
import com.drarevex.brilatec.android.fragments.MyTicketsFragment;
import com.drarevex.brilatec.android.fragments.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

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
	public void calendarTabListsTheComingDays() {
		shows(tab(2), CalenderFragment.class, "Harbor Tech Summit");
	}

	@Test
	public void myTicketsTab() {
		shows(tab(3), MyTicketsFragment.class, "Early Bird", "Paid");
	}

	@Test
	public void meTabShowsTheProfile() {
		shows(tab(4), ProfileFragment.class, "Anna Berg", "@anna", "Builds event platforms. Talks about #cloud and @carla's keynotes.");
	}
}
