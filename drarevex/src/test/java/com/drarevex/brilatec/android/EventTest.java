package com.drarevex.brilatec.android;

import android.graphics.Rect;
import android.widget.ScrollView;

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
		// the speakers preview, scrolled to the top of the page, opens the list of all speakers
		ScrollView page = (ScrollView) event.findViewById(R.id.fab__scroll_view);
		Rect where = new Rect();
		page.offsetDescendantRectToMyCoords(event.findViewById(R.id.speakers_layout), where);
		Host.scroll(page, where.top);
		Screen.touch(event.findViewById(R.id.speakers_seemore));
		Screen.waitForText(Nav.follow(event), "Priya Natarajan");
	}

	@Test
	public void anIssuedTicketOpensFromTheEventsPage() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "View my ticket");
		Screen.waitForText(Nav.tap(event, "View my ticket"), "HTS-7F3K");
	}
}
