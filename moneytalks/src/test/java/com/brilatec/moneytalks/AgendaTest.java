/*
 * Robolectric tests that walk the agenda screens against a stub server, which is started once per
 * class and reset before every test. Most tests reach the agenda through agenda(), which goes
 * through PeopleTest.home, waits on the home screen, then follows the open-agenda click.
 * session(name) and keynote() go one step further, to a session's details screen. The comment
 * tests chain comment() and deleteComment(): these open a child screen, wait until it is
 * finishing, then pass its result back with FeedTest.returnResult before checking the timeline.
 */
package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.AgendaUsingTabStrip;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.SessionDetailsActivity;
import com.brilatec.moneytalks.activities.SessionTimeline;
import com.brilatec.stubserver.Store;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The agenda: days, tracks, a session's details, calendar, comments, like and bookmark. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    @BeforeClass
    public static void server() {
        StubServer.startForApps();
    }

    @Before
    public void reset() {
        // Several tests expect the starting data, such as the keynote's like count of 2, and test
        // order is not fixed, so the store is reset before every test.
        StubServer.reset();
    }

    @After
    public void end() throws Exception {
        // @After runs whether the test passed or failed, so this teardown follows every test.
        Session.endProcess();
    }

    /** Signs in and opens the full agenda from the event home's agenda preview. */
    private AgendaUsingTabStrip agenda() throws Exception {
        EventDetailsActivityNew home = PeopleTest.home();
        // The wait comes before the click because the open-agenda control needs the event loaded,
        // as theAgendaHeadingWaitsForTheEventsAgenda shows. Screen.follow returns the screen the
        // click started, typed by the caller's variable.
        Session.waitForNextSession(home);
        home.findViewById(R.id.open_agenda).performClick();
        return Screen.follow(home);
    }

    @Test
    public void theAgendaHeadingWaitsForTheEventsAgenda() throws Exception {
        Intent signedIn = Session.signIn();
        EventDetailsActivityNew home;
        // While the server holds its answers the page has no event yet, so no agenda to open.
        synchronized (Store.get()) {
            // The screen is built and set up while this test holds the store's monitor, and the
            // idle gives its requests time to go out while their answers are held back.
            home = Robolectric.buildActivity(EventDetailsActivityNew.class, signedIn).setup().get();
            Session.idle(300);
            assertNull(Session.find(home, "Agenda"));
        }
        // Leaving the synchronized block releases the monitor, so the held answers go through and
        // the heading can appear.
        Session.waitForNextSession(home);
        assertNotNull(Session.find(home, "Agenda"));
    }

    @Test
    public void agendaShowsTheSessionsOfTheDay() throws Exception {
        AgendaUsingTabStrip agenda = agenda();
        // This wait also ensures the pager's first page exists before its fragment is looked up
        // below.
        Screen.waitForText(agenda, "Opening Keynote: Building for the Edge");
        Screen.print(agenda);
        // A day with sessions shows no "no sessions" message.
        assertNull(Session.find(agenda.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView(), "No sessions"));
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

        // The calendar entry gets the session's name and its start and end as the server's
        // local wall-clock times (09:00 to 10:00 today).
        details.findViewById(R.id.icon_date).performClick();
        // The calendar control starts an edit intent and does not open a screen of this app, so
        // the test reads the intent rather than following an activity.
        Intent calendar = Screen.waitForNextActivity(details);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Opening Keynote: Building for the Edge", calendar.getStringExtra("title"));
        assertEquals(today(9), calendar.getLongExtra("beginTime", 0));
        assertEquals(today(10), calendar.getLongExtra("endTime", 0));
    }

    /**
     * today(9), for example, is the instant of 09:00:00.000 on today's date in the JVM's default
     * zone, in epoch milliseconds, which matches the begin time's units.
     */
    private static long today(int hour) {
        return java.time.LocalDate.now().atTime(hour, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void allCommentsOfASessionOpenInItsTimeline() throws Exception {
        // keynote() has already let the details screen reload, so the all-comments click lands on
        // a settled screen.
        SessionDetailsActivity details = keynote();
        details.findViewById(R.id.view_all_comments).performClick();
        SessionTimeline comments = Screen.follow(details);
        Screen.waitForText(comments, "Great keynote from @carla");
        Screen.print(comments);
    }

    @Test
    public void aTrackFilterKeepsOnlyThatTracksSessions() throws Exception {
        AgendaUsingTabStrip agenda = agenda();
        Screen.waitForText(agenda, "Opening Keynote: Building for the Edge");
        Session.settle(); // the action bar's filter icon shows once the tracks are in
        agenda.findViewById(R.id.actionbar_menu_icon).performClick();
        // The track filter is shown as a popup window, so its list is reached through the
        // application shadow's latest popup. The track is then picked by its text.
        Session.tapIn(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Product");
        Session.settle(); // the list lays the filtered sessions out
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page, so position 0 is the first day.
        View firstDay = agenda.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        // Only the session in the chosen track stays. The keynote and the other session on that
        // day must both be gone.
        assertNotNull(Session.find(firstDay, "Product Roadmaps that Work"));
        assertNull(Session.find(firstDay, "Opening Keynote: Building for the Edge"));
        assertNull(Session.find(firstDay, "Scaling Event Platforms"));
    }

    @Test
    public void aNewCommentShowsInTheSessionsTimeline() throws Exception {
        SessionTimeline comments = commentOnTheKeynote();
        assertNotNull(Session.find(comments, "Great keynote from @carla"));
        // After a new comment the swipe layout must not be left in its refreshing state.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) comments.findViewById(R.id.swipeRefresh)).isRefreshing());
    }

    @Test
    public void pullingTheSessionsTimelineKeepsItsComments() throws Exception {
        SessionDetailsActivity details = keynote();
        details.findViewById(R.id.view_all_comments).performClick();
        SessionTimeline comments = Screen.follow(details);
        Screen.waitForText(comments, "Great keynote from @carla");
        comments.onRefresh(); // the pull: no comment is newer than the top one
        Session.settle();
        assertNotNull(Session.find(comments, "Great keynote from @carla"));
        // The empty-list text must not replace the comments when a refresh brings nothing new.
        assertNull(Session.find(comments, "No posts yet"));
    }

    @Test
    public void deletingMyCommentTakesItOffTheSessionsTimeline() throws Exception {
        // commentOnTheKeynote leaves the timeline with the older comment plus the new one, which
        // this test then deletes.
        SessionTimeline comments = commentOnTheKeynote();
        deleteComment(comments, "Loved the demo at the end");
        assertNull(Session.find(comments, "Loved the demo at the end"));
        // the reloaded first page shows each comment once
        assertEquals(1, Screen.texts(comments).stream().filter(t -> t.contains("Great keynote from @carla")).count());
    }

    @Test
    public void deletingTheOnlyCommentEmptiesTheSessionsTimeline() throws Exception {
        // This session starts with no comments, so the timeline first shows its empty text.
        SessionTimeline comments = comment(session("Scaling Event Platforms"), "No posts yet", "Where are the slides?");
        deleteComment(comments, "Where are the slides?");
        assertNull(Session.find(comments, "Where are the slides?"));
    }

    /** Comments on the keynote from its timeline; returns the timeline once it shows the comment. */
    private SessionTimeline commentOnTheKeynote() throws Exception {
        return comment(keynote(), "Great keynote from @carla", "Loved the demo at the end");
    }

    /** Opens the session's timeline, waits for what it shows first, comments; returns it showing the comment. */
    private SessionTimeline comment(SessionDetailsActivity details, String shown, String text) throws Exception {
        details.findViewById(R.id.view_all_comments).performClick();
        SessionTimeline comments = Screen.follow(details);
        // The wait for the first content comes before tapping Post, so the timeline has loaded its
        // page when the composer returns.
        Screen.waitForText(comments, shown);
        Session.tap(comments, "Post");
        com.brilatec.moneytalks.activities.AddPostActivity add = Screen.follow(comments);
        ((android.widget.EditText) add.findViewById(R.id.post_text)).setText(text);
        add.findViewById(R.id.post_btn).performClick();
        // The composer finishes only after its send, so the test waits for isFinishing before
        // handing back its result. Without returnResult the timeline would never hear of the new
        // comment.
        Session.until("the comment to be sent", add::isFinishing);
        FeedTest.returnResult(comments, add);
        Screen.waitForText(comments, text);
        // The settle lets the reload that follows the new comment finish, so callers see a stable
        // list.
        Session.settle();
        return comments;
    }

    /** Deletes one's own comment from its page, opened from the timeline, and comes back. */
    private void deleteComment(SessionTimeline comments, String text) throws Exception {
        // Tapping the comment opens its own page. The trash icon there is looked up as done_icon.
        Session.tap(comments, text);
        com.brilatec.moneytalks.activities.TimelinePostDetails post = Screen.follow(comments);
        Session.settle(); // the action bar's trash icon shows for the author
        post.findViewById(R.id.done_icon).performClick();
        // The delete asks for confirmation in an alert dialog, and its positive button carries it
        // out.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Session.until("the delete", post::isFinishing);
        // The post page's result tells the timeline to drop the comment, after which it reloads.
        FeedTest.returnResult(comments, post);
        Session.settle();
    }

    private SessionDetailsActivity keynote() throws Exception {
        return session("Opening Keynote: Building for the Edge");
    }

    private SessionDetailsActivity session(String name) throws Exception {
        AgendaUsingTabStrip agenda = agenda();
        // The session's name is awaited before tapping it, since the day's list fills in from the
        // server.
        Screen.waitForText(agenda, name);
        Session.tap(agenda, name);
        SessionDetailsActivity details = Screen.follow(agenda);
        Session.settle(); // the screen reloads the session; a tap goes after that answer
        return details;
    }

    @Test
    public void likingASessionCountsTheLike() throws Exception {
        SessionDetailsActivity details = keynote();
        // The server's starting data gives the keynote 2 likes.
        Screen.waitForText(details, "2 Likes");
        // The like control shows a symbol, and a touch where it shows likes the session.
        android.widget.TextView like = (android.widget.TextView) details.findViewById(R.id.icon_likes);
        assertFalse(like.getText().toString().trim().isEmpty());
        // Screen.touch sends the control a touch where it is drawn, not a performClick. One touch
        // raises the count to 3 and the second lowers it back to 2, so liking toggles.
        Screen.touch(like);
        Screen.waitForText(details, "3 Likes");
        Screen.touch(like);
        Screen.waitForText(details, "2 Likes");
    }

    @Test
    public void bookmarkingTogglesTheSessionInMyAgenda() throws Exception {
        SessionDetailsActivity details = keynote();
        android.widget.TextView added = (android.widget.TextView) details.findViewById(R.id.icon_bookmark_add);
        android.widget.TextView label = (android.widget.TextView) details.findViewById(R.id.bookmark_txt);
        // The icon's and label's texts are captured first, because the test only checks that they
        // change and does not know their values.
        String before = added.getText().toString();
        String labelBefore = label.getText().toString();
        details.findViewById(R.id.bookmark_layout).performClick();
        Session.until("the bookmark to change", () -> !added.getText().toString().equals(before));
        assertFalse(label.getText().toString().equals(labelBefore)); // the label says which way it changed
        String after = added.getText().toString();
        details.findViewById(R.id.bookmark_layout).performClick();
        // The second wait compares against the state after the first toggle, so it proves a change
        // back. It does not prove equality with the original text.
        Session.until("the bookmark to change back", () -> !added.getText().toString().equals(after));
    }
}
