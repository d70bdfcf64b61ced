/*
 * Robolectric tests that log in before each test, open the Feed or Announcements screen from the
 * home's menu, and wait for texts from the server's seed data. The tab helper switches the feed's
 * tabs by touching their indicators. App.tap opens an announcement by clicking the nearest
 * clickable view around its text, or by an item click when that text sits in a list row.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TabHost;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.TimelineAnnouncementDetails;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event's feed in its three tabs, and its announcements. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public final TestRule settles = App.settles();

    private EventDetailsActivityNew home;

    @Before
    public void logIn() {
        App.server();
        home = App.home("anna@example.com");
    }

    /** Touches the tab's indicator at its place in the tab row. */
    private static void tab(Activity feed, int index) {
        // getChildTabViewAt counts from 0, so index 2 is the third tab.
        Screen.touch(((TabHost) feed.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
    }

    @Test
    public void theFeedTabsSplitPostsAndPolls() {
        Activity feed = App.fromMenu(home, "Feed");
        Screen.waitForText(feed, "Lunch is served in Hall C until 14:00.");

        // The third tab lists the poll, which the first tab's wait did not need.
        tab(feed, 2);
        Screen.waitForText(feed, "Best coffee on site?");
    }

    @Test
    public void announcementsListOpensOne() {
        Activity announcements = App.fromMenu(home, "Announcements");
        Screen.waitForText(announcements, "Lunch is served in Hall C until 14:00.");
        // Exactly 1, so the welcome announcement is listed once and not repeated.
        assertEquals(1, App.count(announcements, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C."));

        App.tap(announcements, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.");
        // Tapping the row opens the announcement's detail screen, which repeats the full text.
        TimelineAnnouncementDetails announcement = Screen.follow(announcements);
        Screen.waitForText(announcement, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.");
    }
}
