/*
 * Drives the agenda screens against the stub server. Each test signs Anna in, opens the agenda
 * from the home's menu and goes on to a session, its comment timeline or the add-post screen.
 * Screen.follow builds every started screen on its own, so a result that a child screen sets
 * reaches its parent only when it is handed back by hand through the shadow's receiveResult.
 * AppTest resets the server and the app's static state before each test, and its seeded date is
 * what the agenda's first day is checked against.
 */
package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.AddPostActivity;
import com.brilatec.brainscape.activities.AgendaUsingTabStrip;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.SessionDetailsActivity;
import com.brilatec.brainscape.activities.SessionTimeline;
import com.brilatec.moneytalks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The agenda: days, track filter, a session with its speakers and comments, likes. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest extends AppTest {

    /**
     * Waiting for the venue text before opening the menu lets the home load its event first; the
     * agenda is returned only once a session title shows, so callers can read its list at once.
     */
    static AgendaUsingTabStrip openAgenda() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        AgendaUsingTabStrip agenda = Menu.open(home, "Agenda");
        Screen.waitForText(agenda, "Opening Keynote");
        return agenda;
    }

    static SessionDetailsActivity openKeynote(AgendaUsingTabStrip agenda) {
        // R.id.industry is the day's ListView; only rows already laid out as its children are
        // searched, so the keynote has to be among the rows on screen.
        ListView day = (ListView) agenda.findViewById(R.id.industry);
        for (int i = 0; i < day.getChildCount(); i++) {
            if (Screen.texts(agenda).size() > 0 && Menu.find(day.getChildAt(i), "Opening Keynote: Building for the Edge") != null) {
                // Clicking the matching row starts the session screen; follow then waits for that
                // start and builds the screen from its intent.
                day.getChildAt(i).performClick();
            }
        }
        SessionDetailsActivity session = Screen.follow(agenda);
        // The session is handed back only after the speaker's name has arrived, so callers see its
        // loaded details.
        Screen.waitForText(session, "Carla Diaz");
        return session;
    }

    @Test
    public void agendaShowsTheDaysSessions() throws Exception {
        AgendaUsingTabStrip agenda = openAgenda();
        Screen.print(agenda);
        // the event's first day is the day the server's state was loaded, e.g. "Day 1: Tuesday,15th Dec"
        Date today = seeded;
        int day = Integer.parseInt(new SimpleDateFormat("d", Locale.US).format(today));
        // Days 10 to 19 take th (day / 10 == 1); the others go by their last digit: 15 gives 15th,
        // 22 gives 22nd, 31 gives 31st and 3 gives 3rd.
        String ordinal = day / 10 == 1 ? "th" : day % 10 == 1 ? "st" : day % 10 == 2 ? "nd" : day % 10 == 3 ? "rd" : "th";
        // The weekday and the day are joined by a comma with no space, as in Tuesday,15th Dec;
        // Locale.US keeps the names English whatever the machine's locale is.
        String title = "Day 1: " + new SimpleDateFormat("EEEE", Locale.US).format(today) + "," + day + ordinal + " "
                + new SimpleDateFormat("MMM", Locale.US).format(today);
        assertTrue(Screen.texts(agenda).toString(), Screen.texts(agenda).toString().contains(title));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void pullToRefreshWaitsForTheTopOfTheDay() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        AgendaUsingTabStrip agenda = Menu.open(home, "Agenda");
        Screen.waitForText(agenda, "Scaling Event Platforms");
        // a later session sits exactly at the list's top: a pull scrolls the list back up
        ListView day = (ListView) agenda.findViewById(R.id.industry);
        // Selecting position 1 scrolls the second row to the top; the wait lets layout run until
        // that row sits flush at zero.
        day.setSelection(1);
        Wait.until(() -> day.getFirstVisiblePosition() == 1 && day.getChildAt(0).getTop() == 0);
        // refreshLayout is a static field of the agenda, read directly; while the first row is off
        // screen, the pull gesture has to stay disabled.
        assertFalse(AgendaUsingTabStrip.refreshLayout.isEnabled());
    }

    @Test
    public void trackFilterKeepsTheTracksSessions() throws Exception {
        AgendaUsingTabStrip agenda = openAgenda();
        // The action bar icon opens the track menu in a window of its own, which Menu.latestWindow
        // finds; the click goes to the parent view of the Product label.
        agenda.findViewById(R.id.actionbar_menu_icon).performClick();
        ((View) Menu.find(Menu.latestWindow(), "Product").getParent()).performClick();
        // the day's list is rebuilt with the track's sessions only
        Wait.until(() -> Screen.texts(agenda).toString().contains("Product Roadmaps that Work")
                && !Screen.texts(agenda).toString().contains("Opening Keynote"));
    }

    @Test
    public void sessionShowsItsSpeakersAndComments() throws Exception {
        SessionDetailsActivity session = openKeynote(openAgenda());
        Screen.waitForText(session, "Great keynote from @carla");
        Screen.print(session);
        assertTrue(Screen.texts(session).contains("Main Hall"));
        // The handler is called directly, with no view, rather than through a touch.
        session.openAllComments(null);
        SessionTimeline timeline = Screen.follow(session);
        Screen.waitForText(timeline, "Great keynote from @carla");
    }

    @Test
    public void pullingASessionsCommentsKeepsThem() throws Exception {
        SessionDetailsActivity session = openKeynote(openAgenda());
        session.openAllComments(null);
        SessionTimeline timeline = Screen.follow(session);
        Screen.waitForText(timeline, "Great keynote from @carla");
        timeline.onRefresh(); // the pull: no comment is newer than the top one
        // Lets the refresh's answer arrive before the list is read again.
        Wait.settle();
        assertTrue(Screen.texts(timeline).toString(), Screen.texts(timeline).toString().contains("Great keynote from @carla"));
    }

    @Test
    public void aCommentOnASessionShowsInItsList() throws Exception {
        SessionDetailsActivity session = openKeynote(openAgenda());
        session.openAllComments(null);
        SessionTimeline timeline = Screen.follow(session);
        Screen.waitForText(timeline, "Great keynote from @carla");
        timeline.post(null);
        // The start is peeked, not taken, so follow still finds it; the request kept here is the
        // one that receiveResult answers below.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(timeline).peekNextStartedActivityForResult();
        AddPostActivity add = Screen.follow(timeline);
        ((EditText) add.findViewById(R.id.delete_image)).setText("Slides are on the event site");
        add.findViewById(R.id.done_icon).performClick();
        Wait.until(add::isFinishing);
        // The add screen was built apart from the timeline, so the timeline learns of the new post
        // only through this call.
        Shadows.shadowOf(timeline).receiveResult(open.intent, Shadows.shadowOf(add).getResultCode(), null);
        Screen.waitForText(timeline, "Slides are on the event site");
    }

    @Test
    public void likingASessionCountsTheLike() throws Exception {
        AgendaUsingTabStrip agenda = openAgenda();
        SessionDetailsActivity session = openKeynote(agenda);
        // Each like click toggles: 2 becomes 3, and a second click brings it back to 2.
        Screen.waitForText(session, "2 Likes");
        session.likeOnClick(null);
        Screen.waitForText(session, "3 Likes");
        session.likeOnClick(null);
        Screen.waitForText(session, "2 Likes");
        // back on the agenda, the session's row shows the count the session page last showed
        session.onBackPressed();
        // Passes the agenda the code and data the session set when going back, as Android would on
        // return.
        Shadows.shadowOf(agenda).receiveResult(session.getIntent(), Shadows.shadowOf(session).getResultCode(),
                Shadows.shadowOf(session).getResultIntent());
        // Runs the main looper so the agenda handles the result before its list is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = Menu.find(agenda.findViewById(R.id.industry), "Opening Keynote: Building for the Edge");
        // Climbs from the title's TextView through its parents until it reaches the view that
        // holds R.id.live, the whole row.
        while (row.findViewById(R.id.live) == null) {
            row = (View) row.getParent();
        }
        // The row must show 2, the count the session page showed last, not the 3 it passed
        // through.
        assertEquals("2", ((TextView) row.findViewById(R.id.live)).getText().toString());
    }
}
