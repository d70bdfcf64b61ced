/*
 * Drives the white-labeled app's agenda screens under Robolectric, starting each test from the
 * home activity that logIn opens for one user. Each test then opens the agenda from the menu and
 * waits for a known session title before acting. Screen and App helpers find, tap and count views,
 * follow the activity each tap starts, and wait until a condition holds.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.SessionDetailsActivity;
import com.brilatec.whitelabeled.activities.SessionTimeline;
import com.brilatec.whitelabeled.activities.SpeakerDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The agenda by day and track, the user's own agenda, and a session with its speakers and comments. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
    @Rule
    public final TestRule settles = App.settles();

    /**
     * Made anew before each test by logIn; every test reaches the agenda through this activity's
     * menu.
     */
    private EventDetailsActivityNew home;

    @Before
    public void logIn() {
        App.server();
        home = App.home("anna@example.com");
    }

    @Test
    public void agendaByDayAndBookmarkingAddsToMyAgenda() {
        Activity agenda = App.fromMenu(home, "Agenda");
        Screen.waitForText(agenda, "Scaling Event Platforms");
        Screen.print(agenda);
        assertTrue(Screen.texts(agenda).contains("My agenda"));
        // The session is listed once in the day's agenda; bookmarking also lists it under My
        // agenda, so the count goes from 1 to 2 and back to 1 once it is unmarked.
        assertEquals(1, App.count(agenda, "Scaling Event Platforms"));

        // the bookmark's ✚ shows whole, short of the screen's right edge, and its 48dp area takes the touch
        android.view.View row = App.row(agenda, "Scaling Event Platforms");
        android.view.View mark = row.findViewById(R.id.icon_bookmark_add);
        int[] at = new int[2];
        mark.getLocationInWindow(at);
        // at[0] is the mark's left edge in window coordinates, so adding its width gives its right
        // edge, which must stay strictly inside the decor view's width.
        assertTrue(at[0] + mark.getWidth() < agenda.getWindow().getDecorView().getWidth());
        // The bookmark layout is touched rather than the icon, so the larger area is what must
        // take the touch.
        Screen.touch(row.findViewById(R.id.bookmark_layout));
        App.waitUntil(() -> App.count(agenda, "Scaling Event Platforms") == 2);

        // and out again
        App.row(agenda, "Scaling Event Platforms").findViewById(R.id.bookmark_layout).performClick();
        App.waitUntil(() -> App.count(agenda, "Scaling Event Platforms") == 1);
    }

    @Test
    public void sessionAddedToMyAgendaAndRemoved() {
        Activity agenda = App.fromMenu(home, "Agenda");
        Screen.waitForText(agenda, "Scaling Event Platforms");
        App.tap(agenda, "Scaling Event Platforms");
        SessionDetailsActivity session = Screen.follow(agenda);
        App.settle();
        App.tap(session, "Add to my agenda");
        Screen.waitForText(session, "Added to my agenda");
        // The same button, now in its added state, takes the session out again.
        App.tap(session, "Added to my agenda");
        Screen.waitForText(session, "Add to my agenda");
    }

    @Test
    public void filteringByTrackLeavesItsSessions() {
        Activity agenda = App.fromMenu(home, "Agenda");
        Screen.waitForText(agenda, "Scaling Event Platforms");
        agenda.findViewById(R.id.actionbar_menu_icon).performClick();
        // The track list shows in a popup window, so it is read from the latest popup Robolectric
        // saw rather than from the activity's views.
        android.view.View tracks = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.view.View) App.find(tracks, "Product").getParent()).performClick();
        // Only sessions of the Product track remain: its roadmap session shows once and the
        // scaling session not at all.
        App.waitUntil(() -> App.count(agenda, "Product Roadmaps that Work") == 1
                && App.count(agenda, "Scaling Event Platforms") == 0);
    }

    @Test
    public void sessionShowsSpeakersAndComments() {
        Activity agenda = App.fromMenu(home, "Agenda");
        Screen.waitForText(agenda, "Opening Keynote: Building for the Edge");
        App.tap(agenda, "Opening Keynote: Building for the Edge");
        SessionDetailsActivity session = Screen.follow(agenda);
        Screen.waitForText(session, "Carla Diaz");
        Screen.waitForText(session, "Great keynote from @carla this morning #harbortech");
        Screen.print(session);
        // the server's times, in the phone's zone and 12-hour format
        assertTrue(Screen.texts(session).contains("9:00 AM - 10:00 AM"));

        // like and unlike: the count the server answers
        Screen.waitForText(session, "2 Likes");
        // Each tap toggles the like, and the shown count follows the server's answer: 2, then 3,
        // then back to 2.
        App.tap(session, "2 Likes");
        Screen.waitForText(session, "3 Likes");
        App.tap(session, "3 Likes");
        Screen.waitForText(session, "2 Likes");

        // the phone's calendar gets the session
        App.tap(session, "Add to calendar");
        // The tap starts another activity; the intent it was started with is read here, and its
        // title extra must be the session's title.
        Intent calendar = Shadows.shadowOf(session).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Opening Keynote: Building for the Edge", calendar.getStringExtra("title"));

        App.tap(session, "View all comments");
        SessionTimeline comments = Screen.follow(session);
        Screen.waitForText(comments, "Great keynote from @carla this morning #harbortech");

        App.tap(session, "Carla Diaz");
        SpeakerDetailsActivity speaker = Screen.follow(session);
        Screen.waitForText(speaker, "Carla leads engineering at Acme Cloud.");
        assertFalse(Screen.texts(speaker).isEmpty());
    }
}
