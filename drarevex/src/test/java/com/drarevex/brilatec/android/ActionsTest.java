package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.TimelinePollActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.receiver.IntentReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What a user does on an event and what reaches the app by itself: joining, voting, pushes, and an
 * expired session.
 */
public class ActionsTest extends AppTest {

	@Test
	public void joiningAnEventTurnsJoinIntoJoined() {
		Session.loggedInAs(new User("u4", "Devi Rao", "devi", null), "tok-devi-0004");
		EventDetailsActivityNew event = EventTest.openEventLink("1002");
		Screen.waitForText(event, "Join");
		Taps.tapText(event, "Join");
		Screen.waitForText(event, "Joined");
		Screen.print(event);
	}

	@Test
	public void votingInAPollCountsTheVote() {
		Session.loggedInAsAnna();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelinePollActivity.class)
				.putExtra("event-basic", new EventBasic("1001", "Harbor Tech Summit"))
				.putExtra("poll-id", "q1").putExtra("poll-name", "Which track are you most excited about?");
		TimelinePollActivity poll = Robolectric.buildActivity(TimelinePollActivity.class, intent).setup().get();
		Screen.waitForText(poll, "Pick one, you can change your vote later.");
		Screen.waitForText(poll, "67%");
		Taps.settle();
		// the menu, once built, refreshes the poll: the vote waits for that answer, as a user
		// waits for the spinner
		Taps.waitWhileLoading(poll);
		Taps.tapInRow(poll, "Product", R.id.option_icon);
		Screen.waitForText(poll, "50%");
		Screen.print(poll);
	}

	@Test
	public void messagePushShowsANotificationAndKeepsTheBadge() {
		BrilatecApplication app = Session.loggedInAsAnna();
		Intent push = new Intent("com.parse.push.intent.RECEIVE")
				.putExtra("com.parse.Data", "{\"alert\":\"Ben Okafor: Sure, front row!\",\"type\":14,\"extra\":{"
						+ "\"messageText\":\"Sure, front row!\",\"messageThreadId\":\"th1\",\"senderId\":\"u2\","
						+ "\"senderImageUrl\":\"" + System.getProperty("brilatec.domain.url") + "/images/avatar-ben.png\","
						+ "\"senderDisplayName\":\"Ben Okafor\"}}")
				.putExtra("badge", "4");
		new IntentReceiver().onReceive(app, push);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Taps.waitUntil("a notification", () -> Shadows.shadowOf(manager).size() > 0);
		assertEquals("Ben Okafor", Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(2)).getContentTitle());
		assertEquals("Sure, front row!", Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(2)).getContentText());
		assertEquals(4, app.getNotifications());
	}

	@Test
	public void expiredSessionSignsOutToTheTour() {
		BrilatecApplication app = Session.loggedInAs(new User("u1", "Anna Berg", "anna", null), "tok-expired");
		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		MainActivity main = Screen.follow(tour);
		Intent next = Screen.waitForNextActivity(main);
		assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(app.isTokenAvailable());
	}
}
