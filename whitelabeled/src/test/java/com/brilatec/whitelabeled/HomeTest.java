package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.SplashActivity;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.util.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.LocalTime;

/** The event's home: the event, the previews, the session check that refreshes the user or logs out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final TestRule settles = App.settles();

    @Before
    public void server() {
        App.server();
    }

    @Test
    public void homeShowsTheEventAndItsPreviews() {
        EventDetailsActivityNew home = App.home("anna@example.com");
        Screen.waitForText(home, "Pier 4 Convention Hall");
        // the agenda preview starts at the next session that has not ended (the seed's first day runs from 9:00 to 14:00);
        // the hour is read at each look, after the preview's answer, so a session that ends meanwhile is not expected
        App.waitUntil(() -> {
            LocalTime now = LocalTime.now();
            return App.find(home.findViewById(R.id.agenda_component), now.isBefore(LocalTime.of(10, 0)) ? "Opening Keynote: Building for the Edge"
                    : now.isBefore(LocalTime.of(11, 30)) ? "Scaling Event Platforms"
                    : now.isBefore(LocalTime.of(14, 0)) ? "Product Roadmaps that Work" : "Community Lightning Talks") != null;
        });
        Screen.waitForText(home, "Speakers (3)");
        Screen.waitForText(home, "5 people are attending");
        Screen.waitForText(home, "Lunch is served in Hall C until 14:00.");
        Screen.print(home);

        // the session check brought the unread count into the bell, and push was switched on
        BrilatecApplication app = (BrilatecApplication) home.getApplication();
        assertTrue(app.getNotifications() > 0);
        Screen.waitForText(home, String.valueOf(app.getNotifications()));
        App.waitUntil(() -> UserSession.restorePushEnabled(home));

        // the feed preview's rows stand one under another
        ViewGroup feed = (ViewGroup) home.findViewById(R.id.timeline_layout);
        assertTrue(feed.getChildCount() > 1);
        for (int i = 1; i < feed.getChildCount(); i++) {
            assertTrue(feed.getChildAt(i).getWidth() > 0);
            assertTrue(feed.getChildAt(i).getTop() >= feed.getChildAt(i - 1).getBottom());
        }

        // beside the bell with its count, the menu item keeps its place in the bar, and a touch there opens the event's menu
        View menu = home.findViewById(R.id.actionbar_menu_icon);
        View bar = (View) home.findViewById(R.id.not_icon).getParent().getParent();
        int[] at = new int[2];
        int[] barAt = new int[2];
        menu.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        assertTrue(menu.getWidth() > 0 && at[0] >= barAt[0] && at[0] + menu.getWidth() <= barAt[0] + bar.getWidth());
        Screen.touch(menu);
        PopupWindow events = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(events != null && events.isShowing());
        assertNotNull(App.find(events.getContentView(), "Agenda"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theAgendaPreviewsSeeAllWaitsForTheEvent() {
        android.app.Activity onboarding = App.logIn("anna@example.com");
        Screen.waitForText(onboarding, "Welcome");
        EventDetailsActivityNew home;
        // the server holds its answers, as a slow network does: the home opens without its event,
        // and offers no See all that would open the agenda of no event
        synchronized (com.brilatec.stubserver.Store.get()) {
            Screen.touch(onboarding.findViewById(R.id.skip));
            home = Screen.follow(onboarding);
            assertFalse(home.findViewById(R.id.open_agenda).isShown());
        }
        App.waitUntil(home.findViewById(R.id.open_agenda)::isShown);
        Screen.touch(home.findViewById(R.id.open_agenda));
        Screen.waitForText(Screen.follow(home), "Scaling Event Platforms");
    }

    @Test
    public void anExpiredSessionLogsOutToTheLauncher() {
        EventDetailsActivityNew home = App.home("anna@example.com");
        BrilatecApplication app = (BrilatecApplication) home.getApplication();
        UserSession.saveUserToken("expired-token", app);
        app.setCheckedToken(false);

        EventDetailsActivityNew again = Robolectric.buildActivity(EventDetailsActivityNew.class).setup().get();
        Intent splash = Screen.waitForNextActivity(again);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash finished itself on the way in, so only a cleared task leaves no signed-in screen behind.
        int clearsTheTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearsTheTask, splash.getFlags() & clearsTheTask);
        assertFalse(app.isTokenAvailable());
        assertEquals("1001", UserSession.restoreEventID(app));
    }
}
