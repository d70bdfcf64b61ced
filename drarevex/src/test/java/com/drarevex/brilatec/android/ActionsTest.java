/*
 * Tests of what a user does on an event page, in the feed and in a poll, and of what reaches the
 * app unasked: a message push and a rejected session. Each test first sets up a signed-in user
 * with its token through Session, then reaches a screen through Nav, acts through Taps and waits
 * for text through Screen. Pushes are handed straight to IntentReceiver, and their notifications
 * are read from the shadowed NotificationManager.
 */
package com.drarevex.brilatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.brilatec.apptest.Screen;
import com.drarevex.brilatec.android.activities.EventDetailsActivityNew;
import com.drarevex.brilatec.android.activities.MainActivity;
import com.drarevex.brilatec.android.activities.TimelinePollActivity;
import com.drarevex.brilatec.android.activities.TourActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.receiver.IntentReceiver;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * What a user does on an event and what reaches the app by itself: joining, voting, pushes, and an
 * expired session.
 */
public class ActionsTest extends AppTest {

	@Test
	public void joiningAnEventTurnsJoinIntoJoined() {
		// Devi is signed in here because event 1002 offers her Join rather than Joined.
		Session.loggedInAs(new User("u4", "Devi Rao", "devi", null), "tok-devi-0004");
		EventDetailsActivityNew event = Nav.event("1002");
		Screen.waitForText(event, "Join");
		Taps.tapText(event, "Join");
		Screen.waitForText(event, "Joined");
		Screen.print(event);
	}

	/** Join tapped while the device is offline tells the user so, and shows no spinner that stays. */
	@Test
	public void joiningOfflineLeavesNoSpinner() {
		Session.loggedInAs(new User("u4", "Devi Rao", "devi", null), "tok-devi-0004");
		EventDetailsActivityNew event = Nav.event("1002");
		Screen.waitForText(event, "Join");
		// The network is dropped only after the page has loaded, so only the Join tap meets the
		// offline state.
		Shadows.shadowOf((ConnectivityManager) event.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Taps.tapText(event, "Join");
		assertEquals(event.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
		// The Join progress bar must end GONE, not just be hidden later.
		assertEquals(View.GONE, event.findViewById(R.id.rsvp_progressBar).getVisibility());
	}

	@Test
	public void votingInAPollCountsTheVote() {
		Session.loggedInAsAnna();
		Activity feed = Nav.eventMenu("Feed");
		Taps.scrollTo(feed, "Which track are you most excited about?");
		TimelinePollActivity poll = Nav.tap(feed, "Which track are you most excited about?");
		Screen.waitForText(poll, "Pick one, you can change your vote later.");
		Screen.waitForText(poll, "67%");
		// Pending work is run out first, so that the refresh the menu starts is under way before
		// the test waits on it.
		Taps.settle();
		// the menu, once built, refreshes the poll: the vote waits for that answer, as a user
		// waits for the spinner
		Taps.waitWhileLoading(poll);
		// The vote taps the option icon in the row labelled Product, and the shares shown move
		// from 67% to 50%.
		Taps.tapInRow(poll, "Product", R.id.option_icon);
		Screen.waitForText(poll, "50%");
		Screen.print(poll);
	}

	@Test
	public void messagePushShowsANotificationThatOpensTheConversation() {
		BrilatecApplication app = Session.loggedInAsAnna();
		// The push is built as the Parse receive broadcast: a JSON payload under com.parse.Data
		// and a badge extra. The sender's picture URL points at the server named by
		// brilatec.domain.url.
		Intent push = new Intent("com.parse.push.intent.RECEIVE")
				.putExtra("com.parse.Data", "{\"alert\":\"Ben Okafor: Sure, front row!\",\"type\":14,\"extra\":{"
						+ "\"messageText\":\"Sure, front row!\",\"messageThreadId\":\"th1\",\"senderId\":\"u2\","
						+ "\"senderImageUrl\":\"" + System.getProperty("brilatec.domain.url") + "/images/avatar-ben.png\","
						+ "\"senderDisplayName\":\"Ben Okafor\"}}")
				.putExtra("badge", "4");
		// onReceive is called directly, so no broadcast dispatch runs in between.
		new IntentReceiver().onReceive(app, push);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Taps.waitUntil("a notification", () -> Shadows.shadowOf(manager).size() > 0);
		// The message notification is looked up under id 2.
		Notification notification = Shadows.shadowOf(manager).getNotification(2);
		assertEquals("Ben Okafor", Shadows.shadowOf(notification).getContentTitle());
		assertEquals("Sure, front row!", Shadows.shadowOf(notification).getContentText());
		// The badge value 4 from the push becomes the app's notification count.
		assertEquals(4, app.getNotifications());
		// tapping it opens the conversation, over the launcher
		Intent[] opened = Shadows.shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(TourActivity.class.getName(), opened[0].getComponent().getClassName());
		Activity chat = Nav.launch(opened[opened.length - 1]);
		Screen.waitForText(chat, "Hi Ben, see you at the keynote?");
		Screen.waitForText(chat, "Sure, front row!");
	}

	/** A message push whose sender's picture can't be loaded still shows, without the picture. */
	@Test
	public void messagePushShowsWhenTheSendersPictureFailsToLoad() {
		BrilatecApplication app = Session.loggedInAsAnna();
		Intent push = new Intent("com.parse.push.intent.RECEIVE")
				.putExtra("com.parse.Data", "{\"alert\":\"Ben Okafor: Lunch?\",\"type\":14,\"extra\":{"
						+ "\"messageText\":\"Lunch?\",\"messageThreadId\":\"th1\",\"senderId\":\"u2\","
						+ "\"senderImageUrl\":\"" + System.getProperty("brilatec.domain.url") + "/no-such-image.png\","
						+ "\"senderDisplayName\":\"Ben Okafor\"}}");
		new IntentReceiver().onReceive(app, push);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait checks for id 2 itself rather than for any notification.
		Taps.waitUntil("a notification", () -> Shadows.shadowOf(manager).getNotification(2) != null);
		assertEquals("Lunch?", Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(2)).getContentText());
	}

	@Test
	public void expiredSessionSignsOutToTheTour() {
		// The token tok-expired puts the home in front of a session the server does not accept.
		BrilatecApplication app = Session.loggedInAs(new User("u1", "Anna Berg", "anna", null), "tok-expired");
		MainActivity main = Nav.main();
		Intent next = Screen.waitForNextActivity(main);
		assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
		// in a cleared task: the home is not left under the tour for Back to return to
		int clearsTheTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Both flags must be set, so the mask is compared whole.
		assertEquals(clearsTheTask, next.getFlags() & clearsTheTask);
		// The sign-out also drops the stored token.
		assertFalse(app.isTokenAvailable());
	}
}
