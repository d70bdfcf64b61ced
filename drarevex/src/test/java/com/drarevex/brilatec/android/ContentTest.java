package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilatec.apptest.Screen;
import com.brilatec.stubserver.StubServer;
import com.drarevex.brilatec.android.activities.AddPollActivity;
import com.drarevex.brilatec.android.activities.AddPostActivity;
import com.drarevex.brilatec.android.activities.CheckInActivity;
import com.drarevex.brilatec.android.activities.SessionDetailsActivity;
import com.drarevex.brilatec.android.activities.SettingActivity;
import com.drarevex.brilatec.android.activities.SignupStep1Activity;
import com.drarevex.brilatec.android.activities.SignupStep2Activity;
import com.drarevex.brilatec.android.activities.StartActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.SessionDetails;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Signing up, and what a user adds: a like, a post, a poll; and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	private static final EventBasic HARBOR = new EventBasic("1001", "Harbor Tech Summit");

	@BeforeClass
	public static void server() {
		StubServer.startForApps();
	}

	@Before
	public void reset() {
		StubServer.reset();
		Host.prepare();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitUntilFinished(Activity activity) {
		long end = System.currentTimeMillis() + 15000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertTrue(activity.getClass().getSimpleName() + " did not finish", activity.isFinishing());
	}

	@Test
	public void signUpCreatesTheAccountAndGoesOnToInterests() {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		tour.getStartedOnClick(null);
		StartActivity start = Screen.follow(tour);
		Taps.tapText(start, "Sign up");
		SignupStep1Activity step1 = Screen.follow(start);
		type(step1, R.id.username, "erik");
		type(step1, R.id.email, "erik@example.com");
		type(step1, R.id.display_name, "Erik Lund");
		type(step1, R.id.password, "erik-pass-6");
		Taps.tapText(step1, "Join");
		// the sign-up waits for the location lookup, which gives up after 16 s without a fix
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(17));
		Intent next = Screen.waitForNextActivity(step1);
		assertEquals(SignupStep2Activity.class.getName(), next.getComponent().getClassName());
		BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
		assertEquals("erik", app.getLoggedInUser().getUserName());
		assertTrue(app.isTokenAvailable());
		SignupStep2Activity step2 = Robolectric.buildActivity(SignupStep2Activity.class, next).setup().get();
		Screen.waitForText(step2, "Pick your interests");
		Screen.waitForText(step2, "Photography");
		Screen.print(step2);
	}

	@Test
	public void likingASession() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = open(SessionDetailsActivity.class, new Intent().putExtra("event-basic", HARBOR)
				.putExtra("session", new SessionDetails("s3", "Product Roadmaps that Work")));
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		Screen.waitForText(session, "Priya Natarajan");
		Taps.settle();
		session.likeOnClick(session.findViewById(R.id.icon_likes));
		Screen.waitForText(session, "1 Like");
		Screen.print(session);
	}

	@Test
	public void bookmarkingASessionPutsItInMyAgenda() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = open(SessionDetailsActivity.class, new Intent().putExtra("event-basic", HARBOR)
				.putExtra("session", new SessionDetails("s3", "Product Roadmaps that Work")));
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		Taps.settle();
		session.findViewById(R.id.bookmark_layout).performClick();
		Screen.waitForText(session, "Added to your agenda");
		SessionDetailsActivity again = open(SessionDetailsActivity.class, new Intent().putExtra("event-basic", HARBOR)
				.putExtra("session", new SessionDetails("s3", "Product Roadmaps that Work")));
		Screen.waitForText(again, "Added to your agenda");
	}

	@Test
	public void postingToAnEvent() {
		Session.loggedInAsAnna();
		AddPostActivity post = open(AddPostActivity.class, new Intent().putExtra("event-basic", HARBOR));
		Taps.settle();
		type(post, R.id.msg, "Slides are up in the app");
		post.post();
		waitUntilFinished(post);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(post).getResultCode());
		Activity timeline = EventTest.openEventLink("1001");
		Screen.waitForText(timeline, "Slides are up in the app");
	}

	@Test
	public void checkingInOnceOnly() {
		Session.loggedInAsAnna();
		EventBasic live = new EventBasic("1001", "Harbor Tech Summit", new Date(System.currentTimeMillis() - 3600000L),
				new Date(System.currentTimeMillis() + 3600000L));
		CheckInActivity checkIn = open(CheckInActivity.class, new Intent().putExtra("event-basic", live));
		Taps.settle();
		checkIn.post();
		waitUntilFinished(checkIn);
		CheckInActivity again = open(CheckInActivity.class, new Intent().putExtra("event-basic", live));
		Taps.settle();
		again.post();
		long end = System.currentTimeMillis() + 15000;
		while (!"You already checked in to this event".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end)
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("You already checked in to this event", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void creatingAPoll() {
		Session.loggedInAsAnna();
		AddPollActivity poll = open(AddPollActivity.class, new Intent().putExtra("event-basic", HARBOR));
		Taps.settle();
		type(poll, R.id.name, "Which room for the party?");
		LinearLayout options = (LinearLayout) poll.findViewById(R.id.options);
		((EditText) options.getChildAt(0)).setText("Hall C");
		((EditText) options.getChildAt(1)).setText("Rooftop");
		poll.post();
		waitUntilFinished(poll);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(poll).getResultCode());
		Activity timeline = EventTest.openEventLink("1001");
		Screen.waitForText(timeline, "Which room for the party?");
	}

	@Test
	public void signingOutFromSettingsReturnsToTheTour() {
		BrilatecApplication app = Session.loggedInAsAnna();
		SettingActivity settings = open(SettingActivity.class, new Intent());
		Screen.print(settings);
		Taps.tapText(settings, "Sign out");
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = Screen.waitForNextActivity(settings);
		assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(app.isTokenAvailable());
	}
}
