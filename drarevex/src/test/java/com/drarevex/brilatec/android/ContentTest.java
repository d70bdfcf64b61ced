package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.AddPollActivity;
import com.drarevex.brilatec.android.activities.AddPostActivity;
import com.drarevex.brilatec.android.activities.CheckInActivity;
import com.drarevex.brilatec.android.activities.EventTimelineActivityNew;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.SessionDetailsActivity;
import com.drarevex.brilatec.android.activities.SettingActivity;
import com.drarevex.brilatec.android.activities.ShareEventActivity;
import com.drarevex.brilatec.android.activities.SignupStep1Activity;
import com.drarevex.brilatec.android.activities.SignupStep2Activity;
import com.drarevex.brilatec.android.activities.SignupStep3Activity;
import com.drarevex.brilatec.android.activities.SignupStep4Activity;
import com.drarevex.brilatec.android.activities.StartActivity;
import com.drarevex.brilatec.android.activities.TimelinePostDetails;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.SessionDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

/**
 * Signing up, and what a user adds: a like, a post, a poll, a check-in; and signing out.
 */
public class ContentTest extends AppTest {

	private static final EventBasic HARBOR = new EventBasic("1001", "Harbor Tech Summit");

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitUntilFinished(Activity activity) {
		Taps.waitUntil(activity.getClass().getSimpleName() + " finishes", activity::isFinishing);
	}

	/**
	 * The sign-up form, filled and sent; the sign-up waits for the location lookup, which gives
	 * up after 16 s without a fix.
	 */
	private static SignupStep1Activity signUp(String username, String email) {
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		tour.getStartedOnClick(null);
		StartActivity start = Screen.follow(tour);
		Taps.tapText(start, "Sign up");
		SignupStep1Activity step1 = Screen.follow(start);
		type(step1, R.id.username, username);
		type(step1, R.id.email, email);
		type(step1, R.id.display_name, "Erik Lund");
		type(step1, R.id.password, "erik-pass-6");
		Taps.tapText(step1, "Join");
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
		return step1;
	}

	@Test
	public void signUpInFourStepsEndsOnTheHomeScreen() {
		SignupStep1Activity step1 = signUp("erik", "erik@example.com");
		Intent next = Screen.waitForNextActivity(step1);
		assertEquals(SignupStep2Activity.class.getName(), next.getComponent().getClassName());
		BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
		assertEquals("erik", app.getLoggedInUser().getUserName());
		assertTrue(app.isTokenAvailable());
		SignupStep2Activity step2 = Robolectric.buildActivity(SignupStep2Activity.class, next).setup().get();
		Screen.waitForText(step2, "Pick your interests");
		Screen.waitForText(step2, "Photography");
		Screen.print(step2);
		Taps.settle();
		Taps.tapText(step2, "Photography");
		Taps.tapText(step2, "Next");
		SignupStep3Activity step3 = Screen.follow(step2);
		Taps.settle();
		Taps.tapText(step3, "Next");
		SignupStep4Activity step4 = Screen.follow(step3);
		Screen.waitForText(step4, "Northwind Events");
		Taps.settle();
		Taps.tapText(step4, "Done");
		Intent main = Screen.waitForNextActivity(step4);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void signUpWithATakenUsernameOrEmailMarksThatField() {
		SignupStep1Activity taken = signUp("anna", "erik@example.com");
		EditText username = (EditText) taken.findViewById(R.id.username);
		Taps.waitUntil("the username marked", () -> username.getError() != null);
		assertEquals("Username is already taken", username.getError().toString());
		type(taken, R.id.username, "erik");
		type(taken, R.id.email, "anna@example.com");
		Taps.tapText(taken, "Join");
		EditText email = (EditText) taken.findViewById(R.id.email);
		Taps.waitUntil("the e-mail marked", () -> email.getError() != null);
		assertEquals("Email is already taken", email.getError().toString());
		assertFalse(taken.isFinishing());
		assertFalse(((BrilatecApplication) RuntimeEnvironment.getApplication()).isTokenAvailable());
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
	public void commentingOnASession() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = open(SessionDetailsActivity.class, new Intent().putExtra("event-basic", HARBOR)
				.putExtra("session", new SessionDetails("s3", "Product Roadmaps that Work")));
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		session.findViewById(R.id.icon_comment).performClick();
		AddPostActivity comment = Host.openBeforeAnswers(() -> Screen.follow(session));
		type(comment, R.id.msg, "Bring questions for the roadmap Q&A");
		comment.post();
		waitUntilFinished(comment);
		session.findViewById(R.id.view_all_comments).performClick();
		Screen.waitForText(Screen.follow(session), "Bring questions for the roadmap Q&A");
	}

	@Test
	public void addingASessionToTheCalendar() {
		Session.loggedInAsAnna();
		SessionDetailsActivity session = open(SessionDetailsActivity.class, new Intent().putExtra("event-basic", HARBOR)
				.putExtra("session", new SessionDetails("s3", "Product Roadmaps that Work")));
		Screen.waitForText(session, "1:00 PM - 2:00 PM");
		session.findViewById(R.id.icon_date).performClick();
		Intent calendar = Screen.waitForNextActivity(session);
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Product Roadmaps that Work", calendar.getStringExtra("title"));
		assertEquals("Room B", calendar.getStringExtra("eventLocation"));
		assertEquals(3600000L, calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0));
	}

	@Test
	public void deletingOwnPost() {
		Session.loggedInAsAnna();
		EventTimelineActivityNew timeline = open(EventTimelineActivityNew.class, new Intent().putExtra("event-basic", HARBOR));
		Screen.waitForText(timeline, "Who is going to the lightning talks tomorrow?");
		Taps.tapText(timeline, "Who is going to the lightning talks tomorrow?");
		TimelinePostDetails post = Host.openBeforeAnswers(() -> Screen.follow(timeline));
		Taps.tapText(post, post.getString(R.string.icon_trash));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntilFinished(post);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(post).getResultCode());
		Activity again = open(EventTimelineActivityNew.class, new Intent().putExtra("event-basic", HARBOR));
		Screen.waitForText(again, "Lunch is served in Hall C until 14:00.");
		assertFalse(Screen.texts(again).contains("Who is going to the lightning talks tomorrow?"));
	}

	@Test
	public void sharingAnEvent() {
		Session.loggedInAsAnna();
		ShareEventActivity share = open(ShareEventActivity.class, new Intent().putExtra("event-basic", HARBOR));
		Taps.settle();
		type(share, R.id.msg, "See you on the pier");
		share.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(share);
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		Screen.waitForText(Screen.follow(tour), "See you on the pier");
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
	public void checkingInOnlyWhileTheEventRunsAndOnce() {
		Session.loggedInAsAnna();
		long now = System.currentTimeMillis();
		EventBasic later = new EventBasic("1001", "Harbor Tech Summit", new Date(now + 86400000L), new Date(now + 90000000L));
		CheckInActivity early = open(CheckInActivity.class, new Intent().putExtra("event-basic", later));
		Taps.settle();
		assertEquals("You can check in only while the event is live", ShadowToast.getTextOfLatestToast());
		Screen.waitForText(early, "You can check in only while the event is live");
		early.findViewById(R.id.done_icon).performClick();
		Taps.settle();
		assertFalse(early.isFinishing());

		EventBasic live = new EventBasic("1001", "Harbor Tech Summit", new Date(now - 3600000L), new Date(now + 3600000L));
		CheckInActivity checkIn = open(CheckInActivity.class, new Intent().putExtra("event-basic", live));
		Taps.settle();
		checkIn.findViewById(R.id.done_icon).performClick();
		waitUntilFinished(checkIn);
		CheckInActivity again = open(CheckInActivity.class, new Intent().putExtra("event-basic", live));
		Taps.settle();
		again.findViewById(R.id.done_icon).performClick();
		Taps.waitUntil("a message", () -> "You already checked in to this event".equals(ShadowToast.getTextOfLatestToast()));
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
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = Screen.waitForNextActivity(settings);
		assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(app.isTokenAvailable());
	}
}
