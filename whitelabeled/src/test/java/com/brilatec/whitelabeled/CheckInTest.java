/*
 * Robolectric tests that log a user in to the event's home, wait until the home shows the event as
 * LIVE NOW, and tap Check in to reach the check-in screen, where they post, turn on Facebook or
 * touch Twitter. The field home is set by checkIn(email), and checkIn() reuses it for a second
 * check-in, so checkIn() only works after checkIn(email). Each test starts from the server's
 * reloaded seed data, and the settles rule lets the app's pending work finish when the test ends.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.CheckInActivity;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.LinkTwitterActivity;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.widget.FacebookSwitch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Checking in to the running event, once, and linking Facebook or Twitter to share it. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    @Rule
    public final TestRule settles = App.settles();

    /**
     * Set by checkIn(email); null until then, so checkIn() must not run first.
     */
    private EventDetailsActivityNew home;

    @Before
    public void server() {
        // Reloading the seed data means a check-in made by an earlier test does not count as a
        // check-in before in this one.
        App.server();
    }

    private CheckInActivity checkIn(String email) {
        home = App.home(email);
        Screen.waitForText(home, "LIVE NOW");
        return checkIn();
    }

    private CheckInActivity checkIn() {
        App.tap(home, "Check in");
        // Screen.follow returns the activity the tap started, here the check-in screen.
        return Screen.follow(home);
    }

    @Test
    public void checkingInPostsToTheFeedOnlyOnce() {
        CheckInActivity first = checkIn("anna@example.com");
        ((EditText) first.findViewById(R.id.msg)).setText("At the harbor!");
        App.click(first, R.id.done_icon);
        // Runs the main looper, failing after 15 s, until the check-in screen closes itself after
        // posting.
        App.waitUntil(first::isFinishing);

        Screen.waitForText(App.fromMenu(home, "Feed"), "At the harbor!");

        // The same user checks in again from the same home, this time without a message.
        CheckInActivity second = checkIn();
        App.click(second, R.id.done_icon);
        // The second post is refused with the checkedin_before toast, and the check-in screen
        // stays open.
        App.waitUntil(() -> second.getString(R.string.checkedin_before).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void switchingFacebookOnLinksTheAccount() {
        CheckInActivity checkIn = checkIn("devi@example.com");
        FacebookSwitch facebook = (FacebookSwitch) checkIn.findViewById(R.id.fb_switch);
        // The user starts with no Facebook link, so the true value after the switch comes from the
        // linking the switch started.
        assertFalse(UserSession.isFacebookAvailable(checkIn));
        facebook.setChecked(true);
        App.waitUntil(() -> UserSession.isFacebookAvailable(checkIn));
        assertTrue(facebook.isChecked());
    }

    @Test
    public void tappingTwitterOnOpensOneLinkScreen() {
        CheckInActivity checkIn = checkIn("devi@example.com");
        Screen.touch(checkIn.findViewById(R.id.twitter_switch));
        assertEquals(LinkTwitterActivity.class.getName(),
                Shadows.shadowOf(checkIn).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes each started intent off the queue, so a null here means the
        // touch started no second link screen.
        assertNull(Shadows.shadowOf(checkIn).getNextStartedActivity());
    }
}
