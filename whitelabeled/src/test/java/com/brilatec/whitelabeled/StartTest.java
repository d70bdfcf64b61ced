/*
 * Starts the app from its splash screen against the stub server. It checks that the login screen
 * shows and that the event id and name from the server's config end up in UserSession. The stub
 * server is started once for the class, not before each test.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.StubServer;
import com.brilatec.whitelabeled.activities.SplashActivity;
import com.brilatec.whitelabeled.util.UserSession;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The app as Android starts it: the launcher shows the login, and takes its event from the server's config file. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestRule settles = App.settles();

    @BeforeClass
    public static void server() {
        StubServer.startForApps();
    }

    @Test
    public void launcherShowsLoginAndLoadsTheEventFromTheConfig() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is idled in 50 ms steps until the event name appears or 15 seconds pass.
        // On timeout the loop just ends, and the asserts below report the failure.
        long end = System.currentTimeMillis() + 15000;
        while (!"Harbor Tech Summit".equals(UserSession.restoreEventName(splash)) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Screen.print(splash);

        assertTrue(Screen.texts(splash).contains("Log in"));
        assertEquals("1001", UserSession.restoreEventID(splash));
        assertEquals("Harbor Tech Summit", UserSession.restoreEventName(splash));
    }
}
