package com.drarevex.brilatec.android;

import android.app.Activity;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.StubServer;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens of an event's menu, each opened from the event's page as a user does, showing what
 * the server has for the event.
 */
@RunWith(RobolectricTestRunner.class)
public class EventMenuTest {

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

	private static Activity open(String menuItem) {
		EventDetailsActivityNew event = EventTest.openEventLink("1001");
		Screen.waitForText(event, "Speakers (3)");
		Taps.tapText(event, menuItem);
		Activity screen = Screen.follow(event);
		return screen;
	}

	private static void shows(Activity screen, String... texts) {
		for (String text : texts)
			Screen.waitForText(screen, text);
		Screen.print(screen);
	}

	@Test
	public void information() {
		shows(open("Information"), "Two days of talks, workshops and a sponsor floor on the Lisbon waterfront.");
	}

	@Test
	public void speakers() {
		shows(open("Speakers"), "Carla Diaz", "Marcus Lee", "Priya Natarajan");
	}

	@Test
	public void speakerDetails() {
		Activity speakers = open("Speakers");
		Screen.waitForText(speakers, "Carla Diaz");
		Taps.tapText(speakers, "Carla Diaz");
		shows(Screen.follow(speakers), "Carla leads engineering at Acme Cloud.");
	}

	@Test
	public void sponsorDetails() {
		Activity sponsors = open("Sponsors");
		Screen.waitForText(sponsors, "Acme Cloud");
		Taps.tapText(sponsors, "Acme Cloud");
		shows(Screen.follow(sponsors), "Cloud hosting for live events.");
	}

	@Test
	public void exhibitorDetails() {
		Activity exhibitors = open("Exhibitors");
		Screen.waitForText(exhibitors, "Gridworks Robotics");
		Taps.tapText(exhibitors, "Gridworks Robotics");
		shows(Screen.follow(exhibitors), "Warehouse robots you can rent by the week.");
	}

	@Test
	public void sponsorsByLevel() {
		shows(open("Sponsors"), "PLATINUM", "Acme Cloud", "GOLD", "Blue Fin Analytics");
	}

	@Test
	public void exhibitors() {
		shows(open("Exhibitors"), "Gridworks Robotics");
	}

	@Test
	public void community() {
		shows(open("Community"), "Ben Okafor", "Devi Rao");
	}

	@Test
	public void timeline() {
		shows(open("Feed"), "Lunch is served in Hall C until 14:00.");
	}

	@Test
	public void tickets() {
		shows(open("Tickets"), "Early Bird");
	}

	@Test
	public void promoCodeLowersTheTicketPrices() {
		Activity tickets = open("Tickets");
		Screen.waitForText(tickets, "Standard");
		((android.widget.EditText) tickets.findViewById(R.id.code)).setText("HARBOR10");
		tickets.findViewById(R.id.apply).performClick();
		Screen.waitForText(tickets, "10% OFF");
		Screen.print(tickets);
	}

	@Test
	public void messages() {
		shows(open("Messages"), "Ben Okafor");
	}
}
