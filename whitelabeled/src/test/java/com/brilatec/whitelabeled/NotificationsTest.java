/*
 * Checks the notification list behind the home screen's bell, and the handling of pushes broadcast
 * with the action "com.parse.push.intent.RECEIVE". Before each test the server is started and the
 * user signed in, and home is kept so tests can send broadcasts and reach the application and its
 * NotificationManager. A push carries its payload as a JSON string in the "com.parse.Data" extra.
 * The tests then read the posted notification back from Robolectric's ShadowNotificationManager by
 * id and compare its extras.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.MessagesActivity;
import com.brilatec.whitelabeled.activities.TimelineAnnouncementDetails;
import com.brilatec.whitelabeled.application.BrilatecApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** The user's notifications, and pushes arriving from the push service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule
    public final TestRule settles = App.settles();

    private EventDetailsActivityNew home;

    @Before
    public void logIn() {
        App.server();
        home = App.home("anna@example.com");
    }

    @Test
    public void theBellListsNotificationsAndClearsTheCount() {
        BrilatecApplication app = (BrilatecApplication) home.getApplication();
        // The count lives on the application object; waiting until it is above zero first is what
        // gives meaning to the later check that it dropped to 0.
        App.waitUntil(() -> app.getNotifications() > 0);
        App.click(home, R.id.not_icon);
        Activity notifications = Screen.follow(home);
        Screen.waitForText(notifications, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.");
        Screen.print(notifications);
        // Opening the list alone resets the application's count to 0.
        assertEquals(0, app.getNotifications());

        // The tap is on the notifications list, so Screen.follow returns the next activity that
        // list started.
        App.tap(notifications, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.");
        TimelineAnnouncementDetails announcement = Screen.follow(notifications);
        Screen.waitForText(announcement, "Welcome to #harbortech! Badges are at the north entrance, coffee in Hall C.");

        // a reminder opens its session, whose room and description show once it has loaded
        App.tap(notifications, "Reminder: Opening Keynote: Building for the Edge is about to start.");
        // The session screen loads its details after it opens, so the room and description are
        // awaited rather than read at once.
        Activity session = Screen.follow(notifications);
        Screen.waitForText(session, "Main Hall");
        Screen.waitForText(session, "Why the next wave of event apps runs close to the venue.");
    }

    @Test
    public void aPushIsShownAndUpdatesTheCount() {
        Intent push = new Intent("com.parse.push.intent.RECEIVE");
        push.putExtra("com.parse.Data", "{\"alert\":\"The closing panel moved to Room B\",\"type\":5}");
        // The badge travels as a string; the application's count is expected to become that
        // number, 4.
        push.putExtra("badge", "4");
        home.sendBroadcast(push);
        // The count is set while the broadcast is handled, so it is awaited rather than asserted
        // right after sendBroadcast.
        App.waitUntil(() -> ((BrilatecApplication) home.getApplication()).getNotifications() == 4);

        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        // getNotification returns null for an id under which nothing was posted, so this asserts
        // that the push produced a notification with id 1.
        assertNotNull(notifications.getNotification(1));
        // "android.text" is the key Notification uses for its content text
        // (Notification.EXTRA_TEXT); "android.title" below is EXTRA_TITLE.
        assertEquals("The closing panel moved to Room B",
                notifications.getNotification(1).extras.getCharSequence("android.text").toString());
    }

    @Test
    public void aMessagePushOpensTheConversation() {
        Intent push = new Intent("com.parse.push.intent.RECEIVE");
        push.putExtra("com.parse.Data", "{\"alert\":\"Ben: lunch?\",\"type\":14,\"extra\":{\"messageText\":\"lunch?\","
                + "\"messageThreadId\":\"th1\",\"senderId\":\"u2\",\"senderDisplayName\":\"Ben Okafor\","
                + "\"senderImageUrl\":\"" + com.brilatec.stubserver.StubServer.startForApps().baseUrl() + "/images/avatar-ben.png\"}}");
        home.sendBroadcast(push);
        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        // The message notification appears only after the broadcast returns, so the test waits for
        // id 2 to be posted.
        App.waitUntil(() -> notifications.getNotification(2) != null);
        assertEquals("Ben Okafor", notifications.getNotification(2).extras.getCharSequence("android.title").toString());
        // getSavedIntents gives the intents the content PendingIntent was built from; the second
        // one is the conversation screen's, and its "thread-id" extra must carry the thread id
        // from the push.
        Intent open = Shadows.shadowOf(notifications.getNotification(2).contentIntent).getSavedIntents()[1];
        assertEquals("th1", open.getStringExtra("thread-id"));
        // Starts the conversation straight from that intent and expects the thread's existing
        // messages to load.
        MessagesActivity conversation = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        Screen.waitForText(conversation, "Sure, front row!");
    }

    @Test
    public void aMessagePushIsShownWhenTheSenderImageFailsToLoad() {
        Intent push = new Intent("com.parse.push.intent.RECEIVE");
        push.putExtra("com.parse.Data", "{\"alert\":\"Ben: lunch?\",\"type\":14,\"extra\":{\"messageText\":\"lunch?\","
                + "\"messageThreadId\":\"th1\",\"senderId\":\"u2\",\"senderDisplayName\":\"Ben Okafor\","
                + "\"senderImageUrl\":\"" + com.brilatec.stubserver.StubServer.startForApps().baseUrl() + "/no-such-image.png\"}}");
        // The image path does not exist, so loading the sender image fails; the notification must
        // still be posted with the message text.
        home.sendBroadcast(push);
        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
        App.waitUntil(() -> notifications.getNotification(2) != null);
        assertEquals("lunch?", notifications.getNotification(2).extras.getCharSequence("android.text").toString());
    }
}
