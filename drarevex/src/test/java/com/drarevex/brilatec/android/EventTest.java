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
		touchSeeAll(event, R.id.speakers_layout, R.id.speakers_seemore);
		Screen.waitForText(Nav.follow(event), "Priya Natarajan");
	}

	/**
	 * Once the page has loaded, scrolls it until the given view is at its top, then touches its
	 * "See all".
	 */
	private static void touchSeeAll(EventDetailsActivityNew event, int view, int seeAll) {
		Taps.waitWhileLoading(event);
		ScrollView page = (ScrollView) event.findViewById(R.id.fab__scroll_view);
		Rect where = new Rect();
		page.offsetDescendantRectToMyCoords(event.findViewById(view), where);
		Host.scroll(page, where.top);
		Host.drawFrames(event, 400);
		Screen.touch(event.findViewById(seeAll));
	}

	@Test
	public void theFeedAndAgendaPreviewsSeeAllOpenTheFeedAndTheAgenda() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "Lunch is served in Hall C until 14:00.");
		touchSeeAll(event, R.id.all_feed_layout, R.id.all_feed_layout);
		Screen.waitForText(Host.openBeforeAnswers(() -> Nav.follow(event)), "Who is going to the lightning talks tomorrow?");
		touchSeeAll(event, R.id.agenda_component, R.id.open_agenda);
		Screen.waitForText(Host.openBeforeAnswers(() -> Nav.follow(event)), "Closing Panel");
	}

	@Test
	public void anIssuedTicketOpensFromTheEventsPage() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "View my ticket");
		Screen.waitForText(Nav.tap(event, "View my ticket"), "HTS-7F3K");
	}
}
