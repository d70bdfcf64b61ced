package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.Store;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.fragments.EventsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An event's page, opened from a shared link (the app's second entry point) or from its row in Events.
 */
public class EventTest extends AppTest {

	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	@Test
	public void sharedLinkOpensTheEventWithItsDetailsFromTheServer() {
		EventDetailsActivityNew event;
		// while the server holds its answers the page has no event yet: each control it shows is touched, keeps the app running and opens nothing
		synchronized (Store.get()) {
			event = Nav.event("1001");
			List<View> controls = new ArrayList<View>();
			controls(event.findViewById(R.id.fab__scroll_view), controls);
			for (View control : controls)
				Screen.touch(control);
			assertNull(Shadows.shadowOf(event).getNextStartedActivity());
		}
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
	 * "See all"; as a user aims again when sections still coming in push it down, it scrolls again
	 * until the middle of "See all" shows above the post bar.
	 */
	private static void touchSeeAll(EventDetailsActivityNew event, int view, int seeAll) {
		Taps.waitWhileLoading(event);
		ScrollView page = (ScrollView) event.findViewById(R.id.fab__scroll_view);
		View target = event.findViewById(seeAll);
		View bar = event.findViewById(R.id.timeline_actions);
		Taps.waitUntil("\"See all\" above the post bar", () -> {
			Rect where = new Rect();
			page.offsetDescendantRectToMyCoords(event.findViewById(view), where);
			Host.scroll(page, where.top);
			Host.drawFrames(event, 400);
			int[] at = new int[2], barAt = new int[2];
			target.getLocationInWindow(at);
			bar.getLocationInWindow(barAt);
			int middle = at[1] + target.getHeight() / 2;
			return middle >= 0 && middle < (bar.isShown() ? barAt[1] : event.getWindow().getDecorView().getHeight());
		});
		Screen.touch(target);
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
	public void theAttendeesPreviewOpensTheEventsAttendees() {
		EventDetailsActivityNew event = Nav.event("1002");
		Screen.waitForText(event, "1 person is attending");
		touchSeeAll(event, R.id.attendees_fragment, R.id.rsvp_count);
		Screen.waitForText(Nav.follow(event), "Ben Okafor");
	}

	@Test
	public void anIssuedTicketOpensFromTheEventsPage() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "View my ticket");
		Screen.waitForText(Nav.tap(event, "View my ticket"), "HTS-7F3K");
	}

	/** An event's page, from its row in the Events tab, once the page has loaded. */
	private static EventDetailsActivityNew fromEvents(String name) {
		MainActivity main = Nav.tab(1);
		Taps.waitUntil(name + " in Events", () -> Nav.page(main, EventsFragment.class) != null
				&& Taps.textsIn(Nav.page(main, EventsFragment.class)).contains(name));
		Taps.tapText(Nav.page(main, EventsFragment.class), name);
		EventDetailsActivityNew event = Nav.follow(main);
		Taps.settle();
		Taps.waitWhileLoading(event);
		return event;
	}

	private static void controls(View view, List<View> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view.hasOnClickListeners())
			out.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				controls(((ViewGroup) view).getChildAt(i), out);
	}

	@Test
	public void theAgendaPreviewShowsOnlyForAnEventWithAnAgenda() {
		EventDetailsActivityNew noAgenda = fromEvents("Design Systems Day");
		assertEquals(Collections.emptyList(), Taps.textsIn(noAgenda.findViewById(R.id.agenda_fragment)));
		// each control of the page, scrolled to the page's top, is touched where it shows and keeps the app running
		ScrollView page = (ScrollView) noAgenda.findViewById(R.id.fab__scroll_view);
		List<View> controls = new ArrayList<View>();
		controls(page, controls);
		for (View control : controls) {
			Rect where = new Rect();
			page.offsetDescendantRectToMyCoords(control, where);
			Host.scroll(page, where.top);
			Host.drawFrames(noAgenda, 400);
			if (control.isShown() && control.getHeight() > 0)
				Screen.touch(control);
		}
		EventDetailsActivityNew event = fromEvents("Harbor Tech Summit");
		Host.finishRequests();
		List<String> preview = Taps.textsIn(event.findViewById(R.id.agenda_fragment));
		assertEquals("Agenda", preview.get(0));
		// its next sessions: the roadmaps talk until it ends (14:00 UTC), the lightning talks from 10:00 UTC
		assertTrue(preview.toString(), preview.contains("Product Roadmaps that Work") || preview.contains("Community Lightning Talks"));
		touchSeeAll(event, R.id.agenda_component, R.id.open_agenda);
		Screen.waitForText(Host.openBeforeAnswers(() -> Nav.follow(event)), "Opening Keynote: Building for the Edge");
	}

	/**
	 * An event opened from its shared link has only its id until the server answers: its name then
	 * shows in the page's header, and in the bar once the page is scrolled.
	 */
	@Test
	public void sharedLinkShowsTheEventsNameOnceLoaded() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "Speakers (3)");
		assertEquals("Harbor Tech Summit", ((TextView) event.findViewById(R.id.event_name)).getText().toString());
		Host.scroll((ScrollView) event.findViewById(R.id.fab__scroll_view), 2000);
		assertEquals("Harbor Tech Summit", String.valueOf(event.getSupportActionBar().getTitle()));
	}

	/**
	 * The ticket, opened from the event's page while the server still holds its answer: its event,
	 * touched then, opens nothing and keeps the app running; the ticket shows once it comes.
	 */
	@Test
	public void aTicketTouchedBeforeItLoadsKeepsTheAppRunning() {
		EventDetailsActivityNew event = Nav.event("1001");
		Screen.waitForText(event, "View my ticket");
		Taps.tapText(event, "View my ticket");
		Activity ticket;
		synchronized (Store.get()) {
			ticket = Nav.follow(event);
			Taps.settle();
			Screen.touch(ticket.findViewById(R.id.event_image));
			assertNull(Shadows.shadowOf(ticket).getNextStartedActivity());
		}
		Screen.waitForText(ticket, "HTS-7F3K");
	}
}
