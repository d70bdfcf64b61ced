package com.drarevex.brilatec.android;

import android.app.Activity;
import android.content.Intent;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.StubServer;
import com.drarevex.brilatec.android.activities.InterestsActivity;
import com.drarevex.brilatec.android.activities.InviteFriendsActivity;
import com.drarevex.brilatec.android.activities.SettingActivity;
import com.drarevex.brilatec.android.activities.TicketDetailsActivity;
import com.drarevex.brilatec.android.activities.UserEventCardActivity;
import com.drarevex.brilatec.android.activities.UserHandshakesActivity;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's own screens: settings and what they open, interests, handshakes, a ticket, an event
 * card and inviting friends.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private static final EventBasic HARBOR = new EventBasic("1001", "Harbor Tech Summit");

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

	private static <T extends Activity> T open(Class<T> screen, Intent intent, String... texts) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shows(activity, texts);
		return activity;
	}

	private static void shows(Activity activity, String... texts) {
		for (String text : texts)
			Screen.waitForText(activity, text);
		Screen.print(activity);
	}

	private static Activity fromSettings(String row) {
		SettingActivity settings = open(SettingActivity.class, new Intent());
		Taps.tapText(settings, row);
		return Screen.follow(settings);
	}

	@Test
	public void editProfileShowsTheServersCopy() {
		Activity edit = fromSettings("Edit profile");
		long end = System.currentTimeMillis() + 15000;
		android.widget.EditText company = (android.widget.EditText) edit.findViewById(R.id.user_company);
		while (!"Gridworks".equals(company.getText().toString()) && System.currentTimeMillis() < end)
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		org.junit.Assert.assertEquals("Gridworks", company.getText().toString());
	}

	@Test
	public void preferredCities() {
		shows(fromSettings("Cities"), "Lisbon, Portugal");
	}

	@Test
	public void interests() {
		open(InterestsActivity.class, new Intent().putExtra("user-id", "u1"), "Art", "Photography");
	}

	@Test
	public void handshakes() {
		open(UserHandshakesActivity.class, new Intent().putExtra("user-id", "u1").putExtra("user-name", "Anna Berg"),
				"Harbor Tech Summit");
	}

	@Test
	public void myTicket() {
		open(TicketDetailsActivity.class, new Intent().putExtra("ticket-id", "ut1"), "HTS-7F3K");
	}

	@Test
	public void eventCardOfAnotherAttendee() {
		open(UserEventCardActivity.class, new Intent().putExtra("event-basic", HARBOR)
				.putExtra("user", new User("u2", "Ben Okafor", "ben", null)), "Ben Okafor");
	}

	@Test
	public void inviteFriendsListsWhomTheUserFollows() {
		open(InviteFriendsActivity.class, new Intent().putExtra("event-id", "1002"), "Ben Okafor", "Carla Diaz");
	}
}
