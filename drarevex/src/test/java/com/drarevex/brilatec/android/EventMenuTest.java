/*
 * Robolectric tests that open each screen of an event's menu through Nav.eventMenu, as Anna, and
 * check it against the stub server. They check the texts the screen shows, the activities and
 * intents its taps start, and what the server records afterwards: counted calls, mailed material
 * and sent messages. The shows helper waits for each text in turn and then prints the screen.
 * Server effects are read back with Server.get and polled with Taps.waitUntil, because the app
 * sends its requests asynchronously.
 */
package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.AgendaUsingTabStrip;
import com.drarevex.brilatec.android.activities.MessagesActivity;
import com.drarevex.brilatec.android.activities.PlayVideoActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The screens of an event's menu, each opened from the event's page as a user does, showing what
 * the server has for the event.
 */
public class EventMenuTest extends AppTest {

	/**
	 * JUnit runs this before every test, so each screen opens with Anna's session, and the server
	 * answers with her bookmarks, threads and ticket prices.
	 */
	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	/**
	 * The generic return lets a caller assign the screen to AgendaUsingTabStrip without a cast. A
	 * screen of another type fails with ClassCastException at that assignment.
	 */
	private static <T extends Activity> T open(String menuItem) {
		return Nav.eventMenu(menuItem);
	}

	/**
	 * Each text is awaited separately, in the order given, and the screen is printed once at the
	 * end. With no texts it only prints.
	 */
	private static void shows(Activity screen, String... texts) {
		for (String text : texts)
			Screen.waitForText(screen, text);
		Screen.print(screen);
	}

	@Test
	public void informationPlaysTheEventsVideo() {
		Activity information = open("Information");
		shows(information, "Two days of talks, workshops and a sponsor floor on the Lisbon waterfront.");
		information.findViewById(R.id.video_layout).performClick();
		PlayVideoActivity video = Nav.follow(information);
		// The WebView is found inside the video activity's decor view, and its shadow reports the
		// last URL handed to it. The autoplay=1 query asks the embed to start at once.
		assertEquals("https://www.youtube.com/embed/hts-trailer?autoplay=1",
				Shadows.shadowOf(Taps.find(video.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void informationGivesDirectionsInTheMapsApp() {
		Activity information = open("Information");
		information.findViewById(R.id.map_icon).performClick();
		Intent directions = Screen.waitForNextActivity(information);
		// The intent names the maps app's package directly. Only the prefix of the directions URL
		// is checked, since daddr carries the event's address.
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
		assertTrue(directions.getDataString().startsWith("http://maps.google.com/maps?f=d&daddr="));
	}

	@Test
	public void agendaOfTheDayFilteredByTrack() {
		AgendaUsingTabStrip agenda = open("Agenda");
		shows(agenda, "Opening Keynote: Building for the Edge");
		agenda.findViewById(R.id.actionbar_menu_icon).performClick();
		// The track filter opens as a PopupWindow rather than an activity, so it is taken from the
		// application's shadow as the latest popup.
		PopupWindow tracks = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Taps.tapText(tracks.getContentView(), "Product");
		// Lets the filter's effect reach the pager before its texts are read.
		Taps.settle();
		Screen.print(agenda);
		// the day's sessions (my agenda, in the panel below, keeps the keynote bookmarked)
		List<String> shown = Taps.textsIn(agenda.findViewById(R.id.pager));
		assertTrue(shown.contains("Product Roadmaps that Work"));
		assertFalse(shown.contains("Opening Keynote: Building for the Edge"));
	}

	/**
	 * A touch on the agenda's bottom bar slides up my agenda: Anna's bookmark on the server, the
	 * keynote, on the first day; none on the second.
	 */
	@Test
	public void myAgendaSlidesUpWithTheSessionsBookmarkedByDay() {
		AgendaUsingTabStrip agenda = open("Agenda");
		Screen.waitForText(agenda, "Scaling Event Platforms");
		Screen.touch(agenda.findViewById(R.id.bottom_bar));
		// Draws frames so the panel's slide can finish before its state is read.
		Host.drawFrames(agenda, 700);
		assertEquals(PanelState.EXPANDED, ((SlidingUpPanelLayout) agenda.findViewById(R.id.sliding_layout)).getPanelState());
		List<String> day1 = Taps.textsIn(myAgendaDay(agenda, 0));
		assertTrue(day1.contains("Opening Keynote: Building for the Edge"));
		assertFalse(day1.contains("Scaling Event Platforms"));
		assertTrue(Taps.textsIn(myAgendaDay(agenda, 1)).contains("No sessions"));
	}

	private static View myAgendaDay(AgendaUsingTabStrip agenda, int day) {
		// FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
		// id>:<position>", so day 0 is the first day's page and day 1 the second. A page not yet
		// created yields null, and getView then throws NullPointerException.
		return agenda.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_agenda_pager + ":" + day).getView();
	}

	@Test
	public void speakersAndTheirDetails() {
		Activity speakers = open("Speakers");
		shows(speakers, "Carla Diaz", "Marcus Lee", "Priya Natarajan");
		// Nav.tap returns the details screen opened from the tapped row.
		shows(Nav.tap(speakers, "Carla Diaz"), "Carla leads engineering at Acme Cloud.");
	}

	@Test
	public void exhibitorsAndTheirDetails() {
		Activity exhibitors = open("Exhibitors");
		Screen.waitForText(exhibitors, "Gridworks Robotics");
		shows(Nav.tap(exhibitors, "Gridworks Robotics"), "Warehouse robots you can rent by the week.");
	}

	/** The phone icon of an exhibitor dials its number, and the server counts the call. */
	@Test
	public void callingAnExhibitorIsCounted() {
		Activity exhibitors = open("Exhibitors");
		Screen.waitForText(exhibitors, "Gridworks Robotics");
		Activity exhibitor = Nav.tap(exhibitors, "Gridworks Robotics");
		Screen.waitForText(exhibitor, "Warehouse robots you can rent by the week.");
		// The phone icon is a glyph from a string resource, so it is tapped by that text.
		Taps.tapText(exhibitor, exhibitor.getString(R.string.icon_phone));
		Intent dial = Screen.waitForNextActivity(exhibitor);
		assertEquals("tel:+351 210 000 021", dial.getDataString());
		// The count is read back from exhibitor 21 of event 1001 on the API at brilatec.api.url.
		// It is polled until the JSON contains "telephone":1, since the app reports the call on
		// its own schedule.
		Taps.waitUntil("the call counted", () -> Server.get(System.getProperty("brilatec.api.url")
				+ "/event/1001/exhibitors/21", Session.ANNA_TOKEN).contains("\"telephone\":1"));
	}

	@Test
	public void sponsorsByLevelAndRequestingOnesMaterialByMail() {
		Activity sponsors = open("Sponsors");
		shows(sponsors, "PLATINUM", "Acme Cloud", "GOLD", "Blue Fin Analytics");
		Activity sponsor = Nav.tap(sponsors, "Acme Cloud");
		shows(sponsor, "Cloud hosting for live events.", "Get the whitepaper");
		Taps.tapText(sponsor, "Get the whitepaper");
		// The whitepaper request is also a popup window. Its send_mail button is clicked before
		// the address is typed, and send_mail_conf confirms it.
		View dialog = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		dialog.findViewById(R.id.send_mail).performClick();
		((EditText) dialog.findViewById(R.id.mail)).setText("anna@example.com");
		dialog.findViewById(R.id.send_mail_conf).performClick();
		Taps.waitUntil("the whitepaper mailed to anna@example.com", () -> {
			// The outbox is read without a base URL or token. Both the address and the mail's
			// subject must appear for the wait to end.
			String outbox = Server.get("/mail");
			return outbox.contains("anna@example.com") && outbox.contains("Get the whitepaper from Acme Cloud");
		});
	}

	@Test
	public void searchingExhibitors() {
		Activity exhibitors = open("Exhibitors");
		Screen.waitForText(exhibitors, "Gridworks Robotics");
		// With submit set to true, setQuery fills the field and submits it as the keyboard's
		// search key does.
		Taps.find(exhibitors.getWindow().getDecorView(), SearchView.class).setQuery("lumen", true);
		// the full list holds both; the answer to the search only the one found
		Taps.waitUntil("the exhibitors found", () -> Screen.texts(exhibitors).contains("Lumen Labs")
				&& !Screen.texts(exhibitors).contains("Gridworks Robotics"));
	}

	@Test
	public void communityAndSearchingIt() {
		Activity community = open("Community");
		shows(community, "Ben Okafor", "Devi Rao");
		Taps.settle();
		Taps.find(community.getWindow().getDecorView(), SearchView.class).setQuery("devi", true);
		Taps.waitUntil("the attendees found", () -> Screen.texts(community).contains("Devi Rao")
				&& !Screen.texts(community).contains("Ben Okafor"));
	}

	@Test
	public void promoCodeLowersTheTicketPrices() {
		Activity tickets = open("Tickets");
		// €149.00 is the price before any code.
		shows(tickets, "Early Bird", "Standard", "€149.00");
		applyPromoCode(tickets, "HARBOR10");
		// HARBOR10 takes 10% off: 149.00 × 0.9 = 134.10, and the undiscounted price must be gone
		// from the screen.
		shows(tickets, "€134.10", "10% OFF");
		assertFalse(Screen.texts(tickets).contains("€149.00"));
	}

	@Test
	public void wrongPromoCodeShowsTheServersMessage() {
		Activity tickets = open("Tickets");
		Screen.waitForText(tickets, "€149.00");
		applyPromoCode(tickets, "NOPE");
		// The rejection arrives as a toast after the server answers, so the test waits for any
		// toast before reading its text. The price afterwards must still be €149.00.
		Taps.waitUntil("a message", () -> ShadowToast.getLatestToast() != null);
		assertEquals("This promo code is not valid", ShadowToast.getTextOfLatestToast());
		assertTrue(Screen.texts(tickets).contains("€149.00"));
	}

	/**
	 * Only types the code and taps apply. Each caller waits for its own expected result.
	 */
	private static void applyPromoCode(Activity tickets, String code) {
		((EditText) tickets.findViewById(R.id.code)).setText(code);
		tickets.findViewById(R.id.apply).performClick();
	}

	/**
	 * A chat left for another app and come back to: its live connection opens again, so a message
	 * typed then reaches the server.
	 */
	@Test
	public void aChatLeftAndComeBackToStillSendsLive() {
		Activity threads = open("Messages");
		Screen.waitForText(threads, "Ben Okafor");
		Taps.tapText(threads, "Ben Okafor");
		// Nav.chat returns the MessagesActivity the tap opened.
		MessagesActivity chat = Nav.chat(threads);
		Screen.waitForText(chat, "Sure, front row!");
		// The chat goes through leaving and returning before the message is typed, so the send
		// below runs over the connection reopened on return.
		Nav.leaveAndComeBack(chat);
		((EditText) chat.findViewById(R.id.message_edittext)).setText("Back at my seat");
		chat.findViewById(R.id.send_message).performClick();
		// Messages live on their own service at brilatec.messages.url, separate from the event
		// API. Thread th1's history is polled until the typed text is kept.
		Taps.waitUntil("the message kept by the server", () -> Server.get(System.getProperty("brilatec.messages.url")
				+ "/user/u1/threads/th1/messages", Session.ANNA_TOKEN).contains("Back at my seat"));
	}

	/**
	 * A first message to an attendee the user has no thread with: the chat makes the thread and
	 * opens it without an error, and a message typed then reaches the server.
	 */
	@Test
	public void firstMessageToAnAttendeeStartsTheirThread() {
		Activity community = open("Community");
		Screen.waitForText(community, "Carla Diaz");
		Activity card = Nav.tap(community, "Carla Diaz");
		Screen.waitForText(card, "Acme Cloud");
		Taps.tapText(card, "Message");
		MessagesActivity chat = Nav.chat(card);
		// No toast at all means opening a chat with no existing thread raised no error message.
		assertNull(ShadowToast.getLatestToast());
		((EditText) chat.findViewById(R.id.message_edittext)).setText("Hello Carla");
		chat.findViewById(R.id.send_message).performClick();
		// The thread is looked up by recipientId=u3, as it had no thread id before this first
		// message.
		Taps.waitUntil("the message kept by the server", () -> Server.get(System.getProperty("brilatec.messages.url")
				+ "/user/u1/threads?recipientId=u3", Session.ANNA_TOKEN).contains("Hello Carla"));
	}

	@Test
	public void messagesOpenAThreadAndSendLive() {
		Activity threads = open("Messages");
		Screen.waitForText(threads, "Ben Okafor");
		Taps.tapText(threads, "Ben Okafor");
		MessagesActivity chat = Nav.chat(threads);
		shows(chat, "Hi Ben, see you at the keynote?", "Sure, front row!");
		((EditText) chat.findViewById(R.id.message_edittext)).setText("On my way");
		chat.findViewById(R.id.send_message).performClick();
		// The message shows in the chat first. Whether the server kept it is checked separately
		// below.
		Screen.waitForText(chat, "On my way");
		// the live connection hands it to the server, which keeps it in the thread's history
		Taps.waitUntil("the message kept by the server", () -> Server.get(System.getProperty("brilatec.messages.url")
				+ "/user/u1/threads/th1/messages", Session.ANNA_TOKEN).contains("On my way"));
	}
}
