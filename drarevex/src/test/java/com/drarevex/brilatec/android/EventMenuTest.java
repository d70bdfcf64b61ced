package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.MessagesActivity;
import com.drarevex.brilatec.android.activities.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The screens of an event's menu, each opened from the event's page as a user does, showing what
 * the server has for the event.
 */
public class EventMenuTest extends AppTest {

	@Before
	public void login() {
		Session.loggedInAsAnna();
	}

	private static <T extends Activity> T open(String menuItem) {
		EventDetailsActivityNew event = EventTest.openEventLink("1001");
		Screen.waitForText(event, "Speakers (3)");
		Taps.tapText(event, menuItem);
		return Host.openBeforeAnswers(() -> Screen.follow(event));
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
	public void informationPlaysTheEventsVideo() {
		Activity information = open("Information");
		information.findViewById(R.id.video_layout).performClick();
		PlayVideoActivity video = Screen.follow(information);
		assertEquals("https://www.youtube.com/embed/hts-trailer?autoplay=1",
				Shadows.shadowOf(Taps.find(video.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void informationGivesDirectionsInTheMapsApp() {
		Activity information = open("Information");
		information.findViewById(R.id.map_icon).performClick();
		Intent directions = Screen.waitForNextActivity(information);
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
		assertTrue(directions.getDataString().startsWith("http://maps.google.com/maps?f=d&daddr="));
	}

	@Test
	public void agendaOfTheDayFilteredByTrack() {
		AgendaUsingTabStrip agenda = open("Agenda");
		shows(agenda, "Opening Keynote: Building for the Edge");
		agenda.findViewById(R.id.actionbar_menu_icon).performClick();
		PopupWindow tracks = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Taps.tapText(tracks.getContentView(), "Product");
		Taps.settle();
		Screen.print(agenda);
		List<String> shown = Screen.texts(agenda);
		assertTrue(shown.contains("Product Roadmaps that Work"));
		assertFalse(shown.contains("Opening Keynote: Building for the Edge"));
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
	public void requestingASponsorsMaterialByMail() {
		Activity sponsors = open("Sponsors");
		Screen.waitForText(sponsors, "Acme Cloud");
		Taps.tapText(sponsors, "Acme Cloud");
		Activity sponsor = Screen.follow(sponsors);
		Screen.waitForText(sponsor, "Get the whitepaper");
		Taps.tapText(sponsor, "Get the whitepaper");
		View dialog = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		dialog.findViewById(R.id.send_mail).performClick();
		((EditText) dialog.findViewById(R.id.mail)).setText("anna@example.com");
		dialog.findViewById(R.id.send_mail_conf).performClick();
		Taps.waitUntil("the whitepaper mailed to anna@example.com", () -> {
			String outbox = Server.get("/mail");
			return outbox.contains("anna@example.com") && outbox.contains("Get the whitepaper from Acme Cloud");
		});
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
	public void searchingExhibitors() {
		Activity exhibitors = open("Exhibitors");
		Screen.waitForText(exhibitors, "Gridworks Robotics");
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
		((EditText) tickets.findViewById(R.id.code)).setText("HARBOR10");
		tickets.findViewById(R.id.apply).performClick();
		Screen.waitForText(tickets, "10% OFF");
		Screen.print(tickets);
	}

	@Test
	public void messagesOpenAThreadAndSendLive() {
		Activity threads = open("Messages");
		Screen.waitForText(threads, "Ben Okafor");
		Taps.tapText(threads, "Ben Okafor");
		MessagesActivity chat = Screen.follow(threads);
		shows(chat, "Hi Ben, see you at the keynote?", "Sure, front row!");
		((EditText) chat.findViewById(R.id.message_edittext)).setText("On my way");
		chat.findViewById(R.id.send_message).performClick();
		Screen.waitForText(chat, "On my way");
		// the live connection hands it to the server, which keeps it in the thread's history
		Taps.waitUntil("the message kept by the server", () -> Server.get(System.getProperty("brilatec.messages.url")
				+ "/user/u1/threads/th1/messages", Session.ANNA_TOKEN).contains("On my way"));
	}
}
