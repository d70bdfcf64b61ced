package com.brilatec.brainscape;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * Keeps each test apart from the others: the server's seed state and the app's static state at
 * the start, and no answer of this test still on its way when the next one starts. (Robolectric
 * gives each test a fresh Application, preferences and files, but classes and their static fields
 * stay loaded for the whole run.)
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** When the server's state was loaded: its event's days are this day and the next. */
    static Date seeded;

    @Before
    public void freshServerAndApp() {
        StubServer.startForApps();
        seeded = new Date();
        StubServer.reset();
        BrilatecApplication.setSessionExpired(false);
    }

    @After
    public void quiet() throws Exception {
        Wait.settle();
        // the loader keeps the first Application it was set up with; the next one sets it up anew
        ImageLoader.getInstance().destroy();
    }
}
