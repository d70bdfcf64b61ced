package com.brilatec.moneytalks;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.AgendaUsingTabStrip;
import com.brilatec.moneytalks.activities.SessionDetailsActivity;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agenda: days, a session's details, like and bookmark. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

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
        Session.endProcess();
    }

    private AgendaUsingTabStrip agenda() throws Exception {
        Intent home = Session.signIn();
        Intent intent = new Intent().setClassName(home.getComponent().getPackageName(), AgendaUsingTabStrip.class.getName());
        intent.putExtra("event-basic", Session.event(Robolectric.buildActivity(AgendaUsingTabStrip.class).get()));
        return Robolectric.buildActivity(AgendaUsingTabStrip.class, intent).setup().get();
    }

    @Test
    public void agendaShowsTheSessionsOfTheDay() throws Exception {
        AgendaUsingTabStrip agenda = agenda();
        Screen.waitForText(agenda, "Opening Keynote: Building for the Edge");
        Screen.print(agenda);
    }

    @Test
    public void sessionDetailsShowTimeRoomSpeakersAndComments() throws Exception {
        AgendaUsingTabStrip agenda = agenda();
        Screen.waitForText(agenda, "Opening Keynote: Building for the Edge");
        Session.tap(agenda, "Opening Keynote: Building for the Edge");
        SessionDetailsActivity details = Screen.follow(agenda);
        Screen.waitForText(details, "Carla Diaz");
        Screen.waitForText(details, "Main Hall");
        Screen.waitForText(details, "9:00 AM - 10:00 AM");
        Screen.waitForText(details, "Great keynote from @carla");
        Screen.print(details);
    }

    private SessionDetailsActivity keynote() throws Exception {
        AgendaUsingTabStrip agenda = agenda();
        Screen.waitForText(agenda, "Opening Keynote: Building for the Edge");
        Session.tap(agenda, "Opening Keynote: Building for the Edge");
        SessionDetailsActivity details = Screen.follow(agenda);
        Session.settle(); // the screen reloads the session; a tap goes after that answer
        return details;
    }

    @Test
    public void likingASessionCountsTheLike() throws Exception {
        SessionDetailsActivity details = keynote();
        Screen.waitForText(details, "2 Likes");
        details.findViewById(R.id.icon_likes).performClick();
        Screen.waitForText(details, "3 Likes");
        details.findViewById(R.id.icon_likes).performClick();
        Screen.waitForText(details, "2 Likes");
    }

    @Test
    public void bookmarkingTogglesTheSessionInMyAgenda() throws Exception {
        SessionDetailsActivity details = keynote();
        android.widget.TextView added = (android.widget.TextView) details.findViewById(R.id.icon_bookmark_add);
        String before = added.getText().toString();
        details.findViewById(R.id.bookmark_layout).performClick();
        Session.until("the bookmark to change", () -> !added.getText().toString().equals(before));
        String after = added.getText().toString();
        details.findViewById(R.id.bookmark_layout).performClick();
        Session.until("the bookmark to change back", () -> !added.getText().toString().equals(after));
    }
}
