/*
 * Robolectric tests for the event feed: its posts, announcements and polls, plus posting, polling,
 * checking in and deleting. They share the server lifecycle of the other screen tests. home()
 * waits for a known post so the home feed is loaded before any tap. Each writing flow opens a
 * composer, fills it, waits until it is finishing, and passes its result back with returnResult,
 * which AgendaTest also uses. page() picks one page of the full feed's pager by fragment type, so
 * a text is checked on that page alone.
 */
package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.AddPollActivity;
import com.brilatec.moneytalks.activities.AddPostActivity;
import com.brilatec.moneytalks.activities.CheckInActivity;
import com.brilatec.moneytalks.activities.EventAnnouncemetsActivity;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.EventTimelineActivityNew;
import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.activities.TimelinePollActivity;
import com.brilatec.moneytalks.activities.TimelinePostDetails;
import com.brilatec.moneytalks.fragments.AllTimelineFragment;
import com.brilatec.moneytalks.fragments.PollsTimelineFragment;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The event feed: posts, announcements and polls, and writing to it. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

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

    private static EventDetailsActivityNew home() throws Exception {
        EventDetailsActivityNew home = PeopleTest.home();
        // Any tap or click on the home screen comes after this text appears, so the feed preview
        // has arrived from the server.
        Screen.waitForText(home, "Great keynote from @carla");
        return home;
    }

    @Test
    public void fullFeedShowsPostsAndPolls() throws Exception {
        EventDetailsActivityNew home = home();
        home.findViewById(R.id.all_feed_layout).performClick();
        EventTimelineActivityNew feed = Screen.follow(home);
        // The check is made against the All page's view, not the whole screen, so the same text on
        // another page would not satisfy it. Until is needed because page() gives an empty view
        // until the fragment has one.
        Session.until("the All page's posts", () -> Session.find(page(feed, AllTimelineFragment.class), "Who is going to the lightning talks tomorrow?") != null);
        Screen.print(feed);
        // Polls is tapped by its tab text, and the assertion below pins that tab to pager index 2.
        Screen.touch(Session.find(feed, "Polls"));
        Session.until("the polls tab's polls", () -> Session.find(page(feed, PollsTimelineFragment.class), "Best coffee on site?") != null);
        assertEquals(2, ((android.support.v4.view.ViewPager) feed.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aPostWrittenFromTheFeedShowsOnItsPage() throws Exception {
        EventDetailsActivityNew home = home();
        home.findViewById(R.id.all_feed_layout).performClick();
        EventTimelineActivityNew feed = Screen.follow(home);
        Session.until("the All page's posts", () -> Session.find(page(feed, AllTimelineFragment.class), "Who is going to the lightning talks tomorrow?") != null);
        // The feed's comment icon opens the same composer as the home screen's camera icon, as the
        // follow's type shows.
        Screen.touch(feed.findViewById(R.id.icon_comment));
        AddPostActivity add = Screen.follow(feed);
        ((EditText) add.findViewById(R.id.post_text)).setText("Anyone up for dinner at the pier?");
        add.findViewById(R.id.post_btn).performClick();
        Session.until("the post to be sent", add::isFinishing);
        returnResult(feed, add);
        // The new post must reach the All page itself, after the composer's result is handed back.
        Session.until("the new post on the All page", () -> Session.find(page(feed, AllTimelineFragment.class), "Anyone up for dinner at the pier?") != null);
    }

    /** The view of the feed's page of the type, once it has one (else an empty view). */
    private static android.view.View page(EventTimelineActivityNew feed, Class<?> type) {
        // This returns the first fragment of the type whose view exists. A fragment that is
        // attached but not yet laid out is skipped.
        for (android.support.v4.app.Fragment tab : feed.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab) && tab.getView() != null) {
                return tab.getView();
            }
        }
        // The fallback is a fresh view with no children, so it holds no text and callers polling
        // with Session.until keep waiting.
        return new android.view.View(feed);
    }

    @Test
    public void postDetailsShowTheTextAndItsSession() throws Exception {
        EventDetailsActivityNew home = home();
        Session.tap(home, "Great keynote from @carla");
        TimelinePostDetails post = Screen.follow(home);
        // A post's details include the name of the session it belongs to.
        Screen.waitForText(post, "Opening Keynote: Building for the Edge");
        Screen.print(post);
    }

    @Test
    public void announcementDetailsShowTheAnnouncement() throws Exception {
        EventDetailsActivityNew home = home();
        Session.tap(home, "Lunch is served in Hall C");
        TimelineAnnouncementDetails announcement = Screen.follow(home);
        // The list shows a short title while the details show the full text, so different texts
        // are tapped and awaited.
        Screen.waitForText(announcement, "Lunch is served in Hall C until 14:00.");
        Screen.print(announcement);
    }

    @Test
    public void votingInAPollUpdatesItsResults() throws Exception {
        EventDetailsActivityNew home = home();
        Session.tap(home, "Best coffee on site?");
        TimelinePollActivity poll = Screen.follow(home);
        Screen.waitForText(poll, "Sponsor floor");
        Session.settle(); // the screen refreshes the poll once its menu is built; the vote comes after
        Screen.print(poll);
        // The option's text sits inside its row, and the parent row holds the vote icon.
        android.view.View option = (android.view.View) Session.find(poll, "Sponsor floor").getParent();
        Screen.touch(option.findViewById(R.id.option_icon));
        // After the vote the option's result is shown as 50%.
        Screen.waitForText(poll, "50%");
        Screen.print(poll);
        // The server holds Anna's vote for the option.
        java.lang.reflect.Method root = com.brilatec.stubserver.Store.class.getDeclaredMethod("root");
        root.setAccessible(true);
        assertTrue(root.invoke(com.brilatec.stubserver.Store.get()).toString().contains("{\"pollId\":\"q2\",\"optionId\":\"o5\",\"userId\":\"u1\"}"));
    }

    @Test
    public void aNewPostShowsInTheFeed() throws Exception {
        EventDetailsActivityNew home = home();
        home.findViewById(R.id.icon_camera).performClick();
        AddPostActivity add = Screen.follow(home);
        ((EditText) add.findViewById(R.id.post_text)).setText("Anyone up for dinner at the pier?");
        add.findViewById(R.id.post_btn).performClick();
        Session.until("the post to be sent", add::isFinishing);
        returnResult(home, add);
        Screen.waitForText(home, "Anyone up for dinner at the pier?");
    }

    @Test
    public void aNewPollShowsInTheFeed() throws Exception {
        EventDetailsActivityNew home = home();
        home.findViewById(R.id.icon_open_poll).performClick();
        AddPollActivity add = Screen.follow(home);
        ((EditText) add.findViewById(R.id.poll_name)).setText("Where should we meet after the panel?");
        ((EditText) add.findViewById(R.id.option1)).setText("Hall C");
        // The first create has only one option filled, so the second option field gets an error
        // and the screen stays open.
        add.findViewById(R.id.create_btn).performClick();
        assertTrue(((EditText) add.findViewById(R.id.option2)).getError() != null);
        ((EditText) add.findViewById(R.id.option2)).setText("The pier");
        // With both options filled the poll is created and the screen finishes.
        add.findViewById(R.id.create_btn).performClick();
        Session.until("the poll to be created", add::isFinishing);
        returnResult(home, add);
        Screen.waitForText(home, "Where should we meet after the panel?");
    }

    @Test
    public void checkingInPostsACheckInOnlyOnce() throws Exception {
        EventDetailsActivityNew home = home();
        home.findViewById(R.id.checkin_layout).performClick();
        CheckInActivity checkIn = Screen.follow(home);
        checkIn.findViewById(R.id.checkin_btn).performClick();
        Session.until("the check-in", checkIn::isFinishing);
        returnResult(home, checkIn);
        // The first check-in posts to the feed, and that post's text shows on the home screen.
        Screen.waitForText(home, "Checked in at Harbor Tech Summit");

        home.findViewById(R.id.checkin_layout).performClick();
        CheckInActivity again = Screen.follow(home);
        again.findViewById(R.id.checkin_btn).performClick();
        // The second check-in is refused with a toast. The loop polls the latest toast text,
        // because the refusal arrives after a server round trip.
        Session.until("the refusal", () -> "You have already checked in".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The refused check-in keeps its screen open, unlike the first one.
        assertTrue(!again.isFinishing());
    }

    @Test
    public void announcementsListTheEventsAnnouncements() throws Exception {
        // SponsorsTest.open opens the named entry of the event menu and returns its screen.
        EventAnnouncemetsActivity announcements = SponsorsTest.open("Announcements");
        Screen.waitForText(announcements, "Lunch is served in Hall C until 14:00.");
        Screen.print(announcements);
    }

    @Test
    public void deletingOwnPostRemovesItFromTheFeed() throws Exception {
        EventDetailsActivityNew home = home();
        Session.tap(home, "Who is going to the lightning talks tomorrow?");
        TimelinePostDetails post = Screen.follow(home);
        // The trash icon appears only once the post details say the user wrote it, hence the
        // settle before the click.
        Session.settle(); // the action bar's trash icon shows for the author
        post.findViewById(R.id.done_icon).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Session.until("the delete", post::isFinishing);
        // The finished screen reports the deleted post's id in its result under post_id.
        assertEquals("p4", Shadows.shadowOf(post).getResultIntent().getStringExtra("post_id"));

        home.findViewById(R.id.all_feed_layout).performClick();
        EventTimelineActivityNew feed = Screen.follow(home);
        // The test waits for another post first, so the missing post is checked in a loaded list
        // and not an empty one.
        Screen.waitForText(feed, "Great keynote from @carla");
        assertTrue(Session.find(feed, "Who is going to the lightning talks tomorrow?") == null);
    }

    /** Hands the finished screen's result back to the screen that started it, as Android does. */
    static void returnResult(Activity caller, Activity finished) {
        // A result other than RESULT_OK fails here, before anything is delivered.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(finished).getResultCode());
        // Robolectric does not deliver activity results by itself. receiveResult matches
        // finished.getIntent() against the caller's started intents to find the request code, then
        // calls the caller's onActivityResult with OK and the finished screen's data.
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(finished).getResultIntent());
    }
}
