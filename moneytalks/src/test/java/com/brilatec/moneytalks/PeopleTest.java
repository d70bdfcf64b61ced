/*
 * Robolectric tests that sign in, land on the event home and follow its speaker and attendee
 * previews into the lists, a speaker's bio, a profile card, a chat and the attendee search. They
 * run against the stub server, which is reset before each test, and process-wide static state is
 * cleared after each one. home is package-visible and is the common starting point for the other
 * test classes. The private attendees helper keeps tapping the card until the preview has loaded.
 */
package com.brilatec.moneytalks;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.AttendeesListActivity;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.activities.SpeakerDetailsActivity;
import com.brilatec.moneytalks.activities.SpeakersListActivityNew;
import com.brilatec.moneytalks.activities.UserEventCardActivity;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Speakers and attendees, reached from the event home's previews. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @BeforeClass
    public static void server() {
        StubServer.startForApps();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @After
    public void end() throws Exception {
        // Clears the static state the runner would otherwise carry into the next test, such as
        // socket managers and the Facebook session.
        Session.endProcess();
    }

    static EventDetailsActivityNew home() throws Exception {
        // The home is built from the intent that the launcher's sign-in started, so it gets the
        // same extras as in the real flow.
        EventDetailsActivityNew home = Robolectric.buildActivity(EventDetailsActivityNew.class, Session.signIn()).setup().get();
        // The speakers count proves the home's first data has arrived. The number three must match
        // the server's data, so change both together.
        Screen.waitForText(home, "Speakers (3)");
        return home;
    }

    @Test
    public void speakersListLeadsToASpeakersBio() throws Exception {
        EventDetailsActivityNew home = home();
        // The speakers preview opens the full list, and follow picks up the screen the click
        // started.
        home.findViewById(R.id.speakers_layout).performClick();
        SpeakersListActivityNew list = Screen.follow(home);
        Screen.waitForText(list, "Carla Diaz");
        Screen.print(list);
        Session.tap(list, "Carla Diaz");
        SpeakerDetailsActivity speaker = Screen.follow(list);
        Screen.waitForText(speaker, "Carla leads engineering at Acme Cloud.");
        Screen.print(speaker);
        // The view is logged to the tracking endpoint.
        Session.until("the speaker view in the log", () -> Session.fetch(System.getProperty("brilatec.log.url")).contains("client.android.event.agenda.speaker.open"));
    }

    private static AttendeesListActivity attendees() throws Exception {
        EventDetailsActivityNew home = home();
        // The card opens the list once the attendees preview has loaded.
        Session.until("the attendees preview", () -> {
            // A click before the preview has loaded starts nothing, so each try clicks again and
            // checks for a started activity. peek leaves that activity in place for follow to
            // take.
            home.findViewById(R.id.attendees_card).performClick();
            return org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null;
        });
        AttendeesListActivity list = Screen.follow(home);
        Screen.waitForText(list, "Ben Okafor");
        return list;
    }

    @Test
    public void attendeesListLeadsToACardWhoseMessageOpensTheChat() throws Exception {
        AttendeesListActivity list = attendees();
        // tap climbs from the name's text view to its list row and performs an item click with
        // that row's position.
        Session.tap(list, "Ben Okafor");
        UserEventCardActivity card = Screen.follow(list);
        Screen.waitForText(card, "Product Manager at Lumen Labs");
        Screen.waitForText(card, "Product person. Coffee first.");
        Session.settle(); // Message takes touches once the card has loaded
        Screen.touch(card.findViewById(R.id.message_text));
        MessagesActivity chat = Screen.follow(card);
        Screen.waitForText(chat, "Hi Ben, see you at the keynote?"); // Anna's thread with Ben
    }

    @Test
    public void searchingAttendeesListsOnlyTheMatches() throws Exception {
        AttendeesListActivity list = attendees();
        // The query is a lower-case part of a name, so it only finds a match if the search ignores
        // case and matches parts of names.
        Session.search(list, "devi");
        // The filtered list arrives after the search answers, so the test waits for the other
        // names to disappear instead of idling a fixed time.
        Session.until("the other attendees to go", () -> Session.find(list, "Ben Okafor") == null);
        Screen.print(list);
        org.junit.Assert.assertNotNull(Session.find(list, "Devi Rao"));
        // A query that matches no one must show the empty-state text rather than leave the old
        // rows.
        Session.search(list, "nobody here");
        Screen.waitForText(list, "No results");
    }
}
