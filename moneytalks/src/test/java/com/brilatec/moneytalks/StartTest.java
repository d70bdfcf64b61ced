/*
 * Builds the launcher activity directly and waits up to 15 seconds for the event config to reach
 * the "user-session" preferences. It then checks that the three sign-in choices are on screen and
 * that the stored event name and id are correct. If the deadline passes first, the loop ends and
 * the event assertions fail with null values.
 */
package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Looper;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.StartActivity;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Starts the app as Android does: the application from the manifest, then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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

    @Test
    public void launcherShowsTheSignInChoicesAndLoadsTheEventConfig() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        SharedPreferences prefs = start.getSharedPreferences("user-session", 0);
        // Each pass idles the main looper so posted callbacks run, then sleeps 50 ms so the config
        // request can progress off the main thread.
        long end = System.currentTimeMillis() + 15000;
        while (prefs.getString("event_name", null) == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Screen.print(start);
        // Logs the stored config next to the printed screen, to help with diagnosis.
        System.out.println("  (config: event " + prefs.getString("event_id", null) + ", " + prefs.getString("event_name", null) + ")");

        List<String> texts = Screen.texts(start);
        // The whole text list is the failure message, so a missing choice shows what was on screen
        // instead.
        assertTrue(texts.toString(), texts.contains("Log in with Facebook"));
        assertTrue(texts.toString(), texts.contains("Log in"));
        assertTrue(texts.toString(), texts.contains("Sign up"));
        assertEquals("Harbor Tech Summit", prefs.getString("event_name", null));
        assertEquals("1001", prefs.getString("event_id", null));
    }
}
