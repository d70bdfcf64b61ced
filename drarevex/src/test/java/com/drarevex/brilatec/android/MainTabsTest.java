package com.drarevex.brilatec.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.StubServer;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.fragments.CalenderFragment;
import com.drarevex.brilatec.android.fragments.EventsFragment;
import com.drarevex.brilatec.android.fragments.MyTicketsFragment;
import com.drarevex.brilatec.android.fragments.ProfileFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The tabs of the home screen (events, calendar, my tickets, me), each showing what the server
 * has for the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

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

	private static MainActivity tab(int index) {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		MainActivity main = Screen.follow(tour);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		return main;
	}

	/**
	 * Waits until the tab's own page shows the texts.
	 */
	private static void shows(MainActivity main, Class<? extends Fragment> page, String... texts) {
		for (String text : texts)
			Screen.waitForText(main, text);
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				List<String> shown = Taps.textsIn(fragment.getView());
				System.out.println("== " + page.getSimpleName() + " " + shown);
				assertTrue(shown.containsAll(Arrays.asList(texts)));
				return;
			}
		}
		fail(page.getSimpleName() + " not shown");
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
