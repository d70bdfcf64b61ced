/*
 * Each test starts from home(), which waits until the home shows the speaker count. From there it
 * follows a preview or a menu entry to the speaker or attendee list, a speaker's details, an
 * attendee card, or the lists' search. Rows are clicked through a view inside the first visible
 * row. Searches are typed into the first SearchView found in the window after the search icon is
 * tapped.
 */
package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.AttendeesListActivity;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.SpeakerDetailsActivity;
import com.brilatec.brainscape.activities.SpeakersListActivityNew;
import com.brilatec.brainscape.activities.UserEventCardActivity;
import com.brilatec.moneytalks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speakers and attendees of the event, from the home's previews and menu. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

    static EventDetailsActivityNew home() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        // Waiting on the heading with the count makes sure the speaker preview has loaded, not
        // just the venue.
        Screen.waitForText(home, "Speakers (3)");
        return home;
    }

    @Test
    public void speakersPreviewOpensTheListAndASpeaker() throws Exception {
        EventDetailsActivityNew home = home();
        home.findViewById(R.id.event_date).performClick();
        SpeakersListActivityNew list = Screen.follow(home);
        Screen.waitForText(list, "Marcus Lee");
        ListView rows = (ListView) list.findViewById(R.id.headline);
        // The click goes to a view inside the first row, not to the row itself. The detail that
        // opens is for a different speaker than the one waited for.
        rows.getChildAt(0).findViewById(R.id.agenda_title3).performClick();
        SpeakerDetailsActivity speaker = Screen.follow(list);
        Screen.print(speaker);
        assertTrue(Screen.texts(speaker).contains("Carla Diaz"));
        assertTrue(Screen.texts(speaker).contains("Acme Cloud"));
        // the opening is logged at the tracking endpoint
        Wait.until(() -> SponsorsTest.read("/log/events").contains("client.android.event.agenda.speaker.open"));
        // "Mention" starts a post to the speaker's account
        speaker.findViewById(R.id.actions).performClick();
        // The mention intent is not built into an activity. Only its class and the prefilled text,
        // the handle followed by a space, are checked.
        Intent mention = Screen.waitForNextActivity(speaker);
        assertEquals(AddPostActivity.class.getName(), mention.getComponent().getClassName());
        assertEquals("@carla ", mention.getStringExtra("text"));
    }

    @Test
    public void menuOpensTheSpeakersTheHomeLoadedAndSearchesThem() throws Exception {
        SpeakersListActivityNew list = Menu.open(home(), "Speakers");
        Screen.waitForText(list, "Carla Diaz");
        list.findViewById(R.id.tag_textview).performClick();
        // The query is set without submitting, while the attendee test below submits. The wait
        // shows the list filters either way.
        Menu.viewOf(list.getWindow().getDecorView(), SearchView.class).setQuery("marcus", false);
        Wait.until(() -> Screen.texts(list).contains("Marcus Lee") && !Screen.texts(list).contains("Carla Diaz"));
    }

    @Test
    public void attendeesPreviewOpensTheGridAndACard() throws Exception {
        EventDetailsActivityNew home = home();
        Screen.waitForText(home, "5 people are attending");
        home.findViewById(R.id.add_post_layout).performClick();
        AttendeesListActivity attendees = Screen.follow(home);
        Screen.waitForText(attendees, "Ben Okafor");
        Screen.print(attendees);
        ListView grid = (ListView) attendees.findViewById(R.id.industry);
        grid.getChildAt(0).findViewById(R.id.agenda_title3).performClick();
        UserEventCardActivity card = Screen.follow(attendees);
        Screen.waitForText(card, "Anna Berg");
        Screen.print(card);
    }

    @Test
    public void searchingAttendeesShowsTheMatches() throws Exception {
        AttendeesListActivity attendees = Menu.open(home(), "Attendees");
        Screen.waitForText(attendees, "Ben Okafor");
        attendees.findViewById(R.id.tag_textview).performClick();
        SearchView search = Menu.viewOf(attendees.getWindow().getDecorView(), SearchView.class);
        // Submitting is passed as true here. The wait polls until only the match is left.
        search.setQuery("carla", true);
        Wait.until(() -> Screen.texts(attendees).contains("Carla Diaz") && !Screen.texts(attendees).contains("Ben Okafor"));
    }
}
