package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.SplashActivity;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Starts the app as Android does (its Application, then the launcher) and prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launcherShowsSignInAndLoadsTheEventFromTheConfig() throws Exception {
        StubServer.startForApps();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screen.print(splash);
        List<String> texts = Screen.texts(splash);
        assertTrue(texts.toString(), texts.contains("Brainscape"));
        assertTrue(texts.toString(), texts.contains("Sign in"));
        // the config load runs off the main thread and keeps the event the server names
        long end = System.currentTimeMillis() + 15000;
        while (!"Harbor Tech Summit".equals(SessionPrefs.getEventName(splash)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Harbor Tech Summit", SessionPrefs.getEventName(splash));
        assertEquals("1001", SessionPrefs.getEventId(splash));
    }
}
