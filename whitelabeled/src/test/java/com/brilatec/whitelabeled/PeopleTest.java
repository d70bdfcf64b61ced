/*
 * Exercises the speakers list, the attendee search and event cards, all reached from the signed-in
 * home screen. Setup waits for the home screen to show the speaker-count label, so every test
 * starts after the home data has loaded. Each filter is checked by waiting for an entry that must
 * vanish, then counting the one that must remain.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.AddPostActivity;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.SpeakerDetailsActivity;
import com.brilatec.whitelabeled.activities.UserEventCardActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event's people: its speakers, the attendees and their event cards. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    @Rule
    public final TestRule settles = App.settles();

    private EventDetailsActivityNew home;

    @Before
    public void logIn() {
        App.server();
        home = App.home("anna@example.com");
        Screen.waitForText(home, "Speakers (3)");
    }

    @Test
    public void speakersListFiltersAndOpensASpeaker() {
        App.tap(home, "Speakers (3)");
        Activity speakers = Screen.follow(home);
        Screen.waitForText(speakers, "Priya Natarajan");
        App.search(speakers, "priya", false);
        // Waits for a non-matching name to disappear rather than for the match, which is already
        // on screen before the filter applies.
        App.waitUntil(() -> App.count(speakers, "Carla Diaz") == 0);
        assertEquals(1, App.count(speakers, "Priya Natarajan"));

        App.tap(speakers, "Priya Natarajan");
        SpeakerDetailsActivity speaker = Screen.follow(speakers);
        Screen.waitForText(speaker, "Priya writes about roadmaps.");
        assertTrue(Screen.texts(speaker).contains("VP Product"));
    }

    @Test
    public void attendeesSearchLeadsToACardToMention() {
        Activity attendees = App.fromMenu(home, "Attendees");
        Screen.waitForText(attendees, "Devi Rao");
        App.search(attendees, "ben", true);
        App.waitUntil(() -> App.count(attendees, "Devi Rao") == 0);
        // Exactly one row remains for the searched name once the filter has taken effect.
        assertEquals(1, App.count(attendees, "Ben Okafor"));

        App.tap(attendees, "Ben Okafor");
        UserEventCardActivity card = Screen.follow(attendees);
        Screen.waitForText(card, "Product person. Coffee first.");
        Screen.print(card);
        assertTrue(Screen.texts(card).contains("Product Manager at Lumen Labs"));
        // Another attendee's card must not offer profile editing.
        assertFalse(Screen.texts(card).contains("Edit profile"));

        App.tap(card, "Mention");
        AddPostActivity mention = Screen.follow(card);
        // Mention opens a new post whose text already holds the attendee's handle with a trailing
        // space.
        assertEquals("@ben ", ((android.widget.EditText) mention.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void theUsersOwnCardOffersTheProfileNotMessages() {
        App.tap(home, "My event card");
        UserEventCardActivity card = Screen.follow(home);
        Screen.waitForText(card, "Platform Engineer at Gridworks");
        assertTrue(Screen.texts(card).contains("Edit profile"));
        // The user's own card shows Edit profile and has no Message action.
        assertFalse(Screen.texts(card).contains("Message"));
    }
}
