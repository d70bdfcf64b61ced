package com.drarevex.brilatec.android;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;

import org.junit.Before;
import org.junit.Test;

/**
 * An event's page, opened from a shared link (the app's second entry point).
 */
public class EventTest extends AppTest {

	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	@Test
	public void sharedLinkOpensTheEventWithItsDetailsFromTheServer() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "Pier 4 Convention Hall, 1 Harbor Way, Lisbon");
		Screen.waitForText(event, "Speakers (3)");
		Screen.waitForText(event, "5 people are attending");
		Screen.print(event);
	}

	@Test
	public void anIssuedTicketOpensFromTheEventsPage() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "View my ticket");
		Screen.waitForText(Nav.tap(event, "View my ticket"), "HTS-7F3K");
	}
}
