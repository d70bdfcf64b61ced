package com.drarevex.brilatec.android;

import com.brilatec.stubserver.StubServer;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.fragments.EventsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: each test starts as the app does when a user launches it anew, against
 * the server's seed state, and every answer it asked for has arrived, and every chat it opened has
 * been left, before the next test starts.
 * Robolectric gives each test a new application and new saved preferences, but keeps the app's
 * classes, so their static fields are set back here as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void server() {
		StubServer.startForApps();
	}

	@Before
	public void freshStart() {
		StubServer.reset();
		BrilatecApplication.setCheckedToken(false);
		EventsFragment.mActive = false;
		EventsFragment.visable = false;
		MainActivity.menu = null;
		Host.prepare();
	}

	@After
	public void answersArrive() {
		Nav.closeChats();
		Host.finishRequests();
		// the image loader is a singleton that the next test's application sets up anew
		ImageLoader.getInstance().destroy();
	}
}
