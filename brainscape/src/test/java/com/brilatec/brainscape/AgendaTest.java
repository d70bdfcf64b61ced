package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.AgendaUsingTabStrip;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.SessionDetailsActivity;
import com.brilatec.brainscape.activities.SessionTimeline;
import com.brilatec.moneytalks.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agenda: days, track filter, a session with its speakers and comments, likes. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    @After
    public void settle() throws Exception {
        Wait.settle();
    }

    static AgendaUsingTabStrip openAgenda() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        AgendaUsingTabStrip agenda = Menu.open(home, "Agenda");
        Screen.waitForText(agenda, "Opening Keynote");
        return agenda;
    }

    static SessionDetailsActivity openKeynote(AgendaUsingTabStrip agenda) {
        ListView day = (ListView) agenda.findViewById(R.id.industry);
        for (int i = 0; i < day.getChildCount(); i++) {
            if (Screen.texts(agenda).size() > 0 && Menu.find(day.getChildAt(i), "Opening Keynote: Building for the Edge") != null) {
                day.getChildAt(i).performClick();
            }
        }
        SessionDetailsActivity session = Screen.follow(agenda);
        Screen.waitForText(session, "Carla Diaz");
        return session;
    }

    @Test
    public void agendaShowsTheDaysSessions() throws Exception {
        AgendaUsingTabStrip agenda = openAgenda();
        Screen.print(agenda);
        assertTrue(Screen.texts(agenda).toString(), Screen.texts(agenda).toString().contains("Day 1: Tuesday,15th Dec"));
    }

    @Test
    public void trackFilterKeepsTheTracksSessions() throws Exception {
        AgendaUsingTabStrip agenda = openAgenda();
        agenda.findViewById(R.id.actionbar_menu_icon).performClick();
        ((View) Menu.find(Menu.latestWindow(), "Product").getParent()).performClick();
        Screen.waitForText(agenda, "Product Roadmaps that Work");
        assertFalse(Screen.texts(agenda).toString(), Screen.texts(agenda).toString().contains("Opening Keynote"));
    }

    @Test
    public void sessionShowsItsSpeakersAndComments() throws Exception {
        SessionDetailsActivity session = openKeynote(openAgenda());
        Screen.waitForText(session, "Great keynote from @carla");
        Screen.print(session);
        assertTrue(Screen.texts(session).contains("Main Hall"));
        session.openAllComments(null);
        SessionTimeline timeline = Screen.follow(session);
        Screen.waitForText(timeline, "Great keynote from @carla");
    }

    @Test
    public void likingASessionCountsTheLike() throws Exception {
        SessionDetailsActivity session = openKeynote(openAgenda());
        Screen.waitForText(session, "2 Likes");
        session.likeOnClick(null);
        Screen.waitForText(session, "3 Likes");
        session.likeOnClick(null);
        Screen.waitForText(session, "2 Likes");
    }
}
