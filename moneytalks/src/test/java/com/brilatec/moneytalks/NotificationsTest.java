/*
 * Robolectric tests of push notifications and the notifications screen, run against a local stub
 * server that is started once for the class and reset before each test. Each test either signs in
 * through the launcher and opens the list from the event home's bell, or sends a push broadcast
 * straight to the app. It then runs the main looper with the Session helpers until the expected
 * text or posted notification appears. After every test, Session.endProcess drops what the runner
 * would otherwise keep in static fields: socket managers, Parse setup, the image loader, the
 * Facebook session and the application's initialized flag.
 */
package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.EventDetailsActivityNew;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.activities.NotificationActivity;
import com.brilatec.moneytalks.activities.SessionDetailsActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.stubserver.StubServer;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Pushes and the notifications list they lead to. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @BeforeClass
    public static void server() {
        // One server serves every test in the class, and per-test state is put back by the reset
        // below.
        StubServer.startForApps();
    }

    @Before
    public void reset() {
        // Runs before every test, so each test starts from the server's reset state rather than
        // from what an earlier test sent or saved.
        StubServer.reset();
    }

    @After
    public void end() throws Exception {
        // Runs after each test, failed ones too, because a socket manager or Parse setup left in a
        // static field would carry into the next test.
        Session.endProcess();
    }

    /** Signs in and opens the notifications with the event home's bell. */
    private static NotificationActivity notifications() throws Exception {
        // Signs in and waits for the home's speakers count, so the home's first load has answered
        // before the bell is looked for.
        EventDetailsActivityNew home = PeopleTest.home();
        Session.settle(); // the action bar's bell is in
        home.findViewById(R.id.not_icon).performClick();
        // The first reminder is waited for as proof that the list's request has answered and its
        // rows are drawn, and callers tap rows on that basis.
        NotificationActivity notifications = Screen.follow(home);
        Screen.waitForText(notifications, "Reminder: Opening Keynote: Building for the Edge is about to start.");
        return notifications;
    }

    @Test
    public void notificationsListTheUsersNotificationsAndClearTheBadge() throws Exception {
        NotificationActivity notifications = notifications();
        BrilatecApplication app = (BrilatecApplication) RuntimeEnvironment.getApplication();
        Screen.waitForText(notifications, "Poll: Which track are you most excited about?");
        // Further down, a message row shows the message, not its thread.
        android.widget.ListView list = Session.first(notifications.getWindow().getDecorView(), android.widget.ListView.class);
        // A ListView builds views only for rows in view, so the last row is selected to make it
        // exist before find searches the tree.
        list.setSelection(list.getCount() - 1);
        Screen.waitForText(notifications, "Sure, front row!");
        Screen.print(notifications);
        // The unread count is read only after the list has loaded and scrolled, so whatever the
        // screen does to the badge on load has run by then.
        assertEquals(0, app.getUnreadNotifications());
    }

    @Test
    public void aMessageRowShowsTheMessageAsWritten() throws Exception {
        // Ben writes on two lines, live; the server files it among Anna's notifications.
        JSONObject subscribe = new JSONObject().put("threadId", "th1").put("userId", "u2").put("eventId", "").put("token", "tok-ben-0002");
        // The text holds a newline, so the row is checked at the end for the message exactly as
        // written, line break included.
        JSONObject message = new JSONObject().put("text", "Front row,\nseat 4").put("senderId", "u2").put("token", "tok-ben-0002").put("ackGuid", "g1").put("timestamp", "");
        IO.Options own = new IO.Options();
        // forceNew gives this socket its own manager instead of the cached one in IO's manager
        // map, which is the map endProcess closes.
        own.forceNew = true;
        Socket ben = IO.socket(System.getProperty("brilatec.socket.url"), own);
        CountDownLatch stored = new CountDownLatch(1);
        // The handlers chain the exchange in order: subscribe on connect, send only once the
        // server confirms the subscription, and count down when the message is acknowledged.
        ben.on(Socket.EVENT_CONNECT, args -> ben.emit("subscribe", subscribe));
        ben.on("subscribed", args -> ben.emit("new message", message));
        ben.on("message ack", args -> stored.countDown());
        ben.connect();
        try {
            // await returns false after 15 seconds without an ack, which fails the assertion
            // instead of hanging the test.
            assertTrue(stored.await(15, TimeUnit.SECONDS));
        } finally {
            // Closed here in finally because a forceNew socket is not in the manager map that
            // endProcess clears.
            ben.close();
        }
        // The list is opened only after the ack, so the message is already stored among the
        // signed-in user's notifications when the screen fetches them.
        Screen.waitForText(notifications(), "Front row,\nseat 4");
    }

    @Test
    public void aReminderOpensItsSessionWithItsRoomAndDescription() throws Exception {
        NotificationActivity notifications = notifications();
        // The reminder holds the session's id and name; the session page fetches the rest.
        Session.tap(notifications, "Reminder: Opening Keynote: Building for the Edge is about to start.");
        SessionDetailsActivity details = Screen.follow(notifications);
        // Both texts come from the session page's own request, so waiting for them checks that the
        // id in the reminder was enough to load the session.
        Screen.waitForText(details, "Main Hall");
        Screen.waitForText(details, "Why the next wave of event apps runs close to the venue.");
        Screen.print(details);
    }

    @Test
    public void aMessagePushShowsTheSenderAndOpensTheConversation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String avatar = System.getProperty("brilatec.domain.url") + "/images/avatar-ben.png";
        // The payload travels as a JSON string in the com.parse.Data extra of this broadcast
        // action. The extra object carries the text, thread id and sender fields the notification
        // is built from.
        Intent push = new Intent("com.parse.push.intent.RECEIVE");
        push.putExtra("com.parse.Data", "{\"alert\":\"Ben: Sure, front row!\",\"type\":14,\"extra\":{\"messageText\":\"Sure, front row!\","
                + "\"messageThreadId\":\"th1\",\"senderId\":\"u2\",\"senderImageUrl\":\"" + avatar + "\",\"senderDisplayName\":\"Ben Okafor\"}}");
        deliver(context, push);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts under id 2 and not at once, so the looper is run until the shadow manager
        // holds that notification.
        Session.until("the message notification", () -> Shadows.shadowOf(manager).getNotification(2) != null);
        Notification shown = Shadows.shadowOf(manager).getNotification(2);
        assertEquals("Ben Okafor", Shadows.shadowOf(shown).getContentTitle());
        assertEquals("Sure, front row!", Shadows.shadowOf(shown).getContentText());
        // The tap starts a stack of intents, and the last one is the screen the user lands on,
        // which must be the conversation for thread th1.
        Intent[] tap = Shadows.shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(MessagesActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
        assertEquals("th1", tap[tap.length - 1].getStringExtra("thread-id"));
    }

    @Test
    public void anAnnouncementPushShowsANotificationAndSetsTheBadge() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.parse.push.intent.RECEIVE");
        push.putExtra("com.parse.Data", "{\"alert\":\"Doors open in 10 minutes\",\"type\":5}");
        // The badge count arrives as a string extra on the same broadcast.
        push.putExtra("badge", "4");
        deliver(context, push);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Session.until("the notification", () -> Shadows.shadowOf(manager).getNotification(1) != null);
        Notification shown = Shadows.shadowOf(manager).getNotification(1);
        assertEquals("Doors open in 10 minutes", Shadows.shadowOf(shown).getContentText());
        assertEquals(4, ((BrilatecApplication) context).getUnreadNotifications());
        // A single saved intent here, unlike the message push's stack, which leads to the
        // notifications list.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
    }

    /** Sends the push as Parse hands it on: a broadcast to this app, which its manifest's receiver takes. */
    private static void deliver(Context context, Intent push) {
        // Setting the package keeps the broadcast to this app's own receivers.
        push.setPackage(context.getPackageName());
        context.sendBroadcast(push);
    }
}
