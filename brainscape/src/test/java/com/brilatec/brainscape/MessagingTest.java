/*
 * Covers messaging from the signed-in home. threads() opens the thread list from the menu, and
 * openThread clicks its first row. The tests type into the chat and confirm the server's copy
 * through history(), which reads the thread over HTTP with the sender's token. benWrites sends
 * messages from the other participant over a Socket.IO connection and waits for every
 * acknowledgement, so a chat can hold more than one page. Pushes are handed straight to
 * IntentReceiver.onReceive, and the test reads the unread count and the notifications kept by the
 * NotificationManager shadow. The service URLs come from system properties.
 */
package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.activities.MessagesTemplateActivity;
import com.brilatec.brainscape.activities.NotificationsActivity;
import com.brilatec.brainscape.activities.PrivateMessagesActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.model.Ticker;
import com.brilatec.brainscape.receiver.IntentReceiver;
import com.brilatec.moneytalks.R;
import com.brilatec.stubserver.StubServer;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Message threads, a chat, and the pushes that announce messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends AppTest {

    /**
     * Signs in and waits for the home to show the venue before opening Messages from the menu. It
     * returns only once a participant's name shows, so callers get a filled list.
     */
    static PrivateMessagesActivity threads() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        PrivateMessagesActivity threads = Menu.open(home, "Messages");
        Screen.waitForText(threads, "Ben Okafor");
        Screen.print(threads);
        return threads;
    }

    static MessagesActivity openThread(PrivateMessagesActivity threads) {
        ((ListView) threads.findViewById(R.id.industry)).getChildAt(0).performClick();
        MessagesActivity chat = Screen.follow(threads);
        Screen.waitForText(chat, "Hi Ben, see you at the keynote?");
        return chat;
    }

    @Test
    public void threadOpensWithItsHistoryAndSendsAMessage() throws Exception {
        PrivateMessagesActivity threads = threads();
        MessagesActivity chat = openThread(threads);
        Screen.print(chat);
        ((EditText) chat.findViewById(R.id.events_list)).setText("On my way");
        chat.findViewById(R.id.event_layout).performClick();
        Screen.waitForText(chat, "On my way");
        // the live connection hands it to the server, which keeps it: opening the thread again
        // shows it from the history
        Wait.until(() -> history().contains("On my way"));
        Screen.waitForText(openThread(threads), "On my way");
    }

    /** Anna's thread with Ben as the server keeps it. */
    static String history() throws Exception {
        // The base URL is a system property. The path names user u1 and thread th1, the same
        // thread the chat shows.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("brilatec.messages.url")
                + "/user/u1/threads/th1/messages").openConnection();
        // The X-User header carries the token the server checks for this user.
        connection.setRequestProperty("X-User", "tok-anna-0001");
        InputStream in = connection.getInputStream();
        // The delimiter \A, the start of input, makes Scanner return the whole body as one token.
        // On an empty body next() throws NoSuchElementException.
        String messages = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return messages;
    }

    @Test
    public void scrollingToTheTopLoadsOlderMessages() throws Exception {
        // Twenty-two new messages push the thread's first message past the first page, which holds
        // the last 20. It then shows only after an older page loads.
        benWrites(22);
        // a finger opens the chat, so the screen is in touch mode, where a list keeps no selected row
        // (out of it, a layout during the scroll to the newest message brought the selected first
        // row back to the top, which loads the older page at once)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        PrivateMessagesActivity threads = threads();
        ((ListView) threads.findViewById(R.id.industry)).getChildAt(0).performClick();
        MessagesActivity chat = Screen.follow(threads);
        ListView list = (ListView) chat.findViewById(R.id.Rate_app);
        // the first page: the header and Ben's last 20 messages
        Wait.until(() -> list.getCount() > 20);
        // The list's texts are the failure message, so a failure shows what was loaded.
        assertFalse(texts(list), texts(list).contains("Hi Ben, see you at the keynote?"));
        list.setSelection(list.getCount() - 1);
        // Waiting until the first visible row is past the top makes sure the scroll to the end has
        // happened. The return to position 0 is then a real scroll, which is what loads the older
        // page.
        Wait.until(() -> list.getFirstVisiblePosition() > 0);
        list.setSelection(0);
        Wait.until(() -> texts(list).contains("Hi Ben, see you at the keynote?"));
        // at the top again, the header's spinner goes once the answer is in
        list.setSelection(0);
        Wait.loaded(chat);
    }

    /** The messages the chat's list holds. */
    static String texts(ListView list) {
        StringBuilder texts = new StringBuilder();
        // Header positions are skipped, as only the rows after them hold Ticker items. Each label
        // is one message.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            texts.append(((Ticker) list.getItemAtPosition(i)).getLabel()).append('\n');
        }
        return texts.toString();
    }

    /** Ben writes this many messages to Anna, through the server's live-message connection. */
    static void benWrites(int count) throws Exception {
        Socket socket = IO.socket(System.getProperty("brilatec.socket.url"));
        CountDownLatch subscribed = new CountDownLatch(1);
        CountDownLatch acknowledged = new CountDownLatch(count);
        // The callbacks run off the test thread, so latches carry their counts back. The ack latch
        // is sized to count and reaches zero only when every message is acknowledged.
        socket.on("subscribed", args -> subscribed.countDown());
        socket.on("message ack", args -> acknowledged.countDown());
        socket.connect();
        socket.emit("subscribe", new JSONObject().put("threadId", "th1").put("userId", "u2").put("token", "tok-ben-0002"));
        // Messages go out only after the server confirms the subscription. await returns false
        // after 15 seconds, which fails the assertion instead of hanging.
        assertTrue(subscribed.await(15, TimeUnit.SECONDS));
        for (int i = 1; i <= count; i++) {
            // Each message gets its own ackGuid, numbered from 1 like its text.
            socket.emit("new message", new JSONObject().put("text", "Note " + i).put("senderId", "u2")
                    .put("token", "tok-ben-0002").put("ackGuid", "note-" + i));
        }
        assertTrue(acknowledged.await(15, TimeUnit.SECONDS));
        // Disconnecting keeps the socket from outliving the test.
        socket.disconnect();
    }

    @Test
    public void aMessageIsSentAfterLeavingTheChatAndComingBack() throws Exception {
        PrivateMessagesActivity threads = threads();
        ((ListView) threads.findViewById(R.id.industry)).getChildAt(0).performClick();
        ActivityController<MessagesActivity> chat = Robolectric.buildActivity(MessagesActivity.class,
                Screen.waitForNextActivity(threads)).setup();
        Screen.waitForText(chat.get(), "Hi Ben, see you at the keynote?");
        // pause then stop takes the chat through the same callbacks as leaving it. restart then
        // resume is coming back, after which a send must still reach the server's history.
        chat.pause().stop();
        Thread.sleep(1000); // a second away: the connection has closed
        chat.restart().resume();
        ((EditText) chat.get().findViewById(R.id.events_list)).setText("Back in a minute");
        chat.get().findViewById(R.id.event_layout).performClick();
        Wait.until(() -> history().contains("Back in a minute"));
    }

    @Test
    public void templatesFillTheMessage() throws Exception {
        MessagesActivity chat = openThread(threads());
        chat.findViewById(R.id.Log_out).performClick();
        // Peeking leaves the started-for-result intent in place for Screen.follow. Its intent is
        // kept to deliver the result later.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(chat).peekNextStartedActivityForResult();
        MessagesTemplateActivity templates = Screen.follow(chat);
        TextView first = (TextView) templates.findViewById(R.id.template1);
        assertTrue(first.getText().toString(), first.getText().toString().contains("I'd like to meet you at Harbor Tech Summit"));
        first.performClick();
        ShadowActivity picked = Shadows.shadowOf(templates);
        // Robolectric does not pass a result between activities by itself. The picked screen's
        // result code and intent are therefore handed to the chat as its result.
        Shadows.shadowOf(chat).receiveResult(open.intent, picked.getResultCode(), picked.getResultIntent());
        assertEquals(first.getText().toString(), ((EditText) chat.findViewById(R.id.events_list)).getText().toString());
    }

    @Test
    public void pushesNotifyAndCountUnread() throws Exception {
        SignIn.anna();
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.parse.push.intent.RECEIVE");
        // The sender's image URL points at the app stub server's base URL, so the notification's
        // picture load has an image to fetch.
        push.putExtra("com.parse.Data", "{\"alert\":\"Ben: lunch?\",\"type\":14,\"extra\":{\"messageText\":\"lunch?\","
                + "\"messageThreadId\":\"th1\",\"senderId\":\"u2\",\"senderImageUrl\":\"" + StubServer.startForApps().baseUrl()
                + "/images/avatar-ben.png\",\"senderDisplayName\":\"Ben Okafor\"}}");
        // The badge is a string extra. Its value 4 becomes the unread count checked next.
        push.putExtra("badge", "4");
        new IntentReceiver().onReceive(app, push);
        assertEquals(4, ((BrilatecApplication) app).getUnreadCount());
        // the notification shows once the sender's picture has loaded, and opens the thread
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait polls until a notification is posted under id 2.
        Wait.until(() -> Shadows.shadowOf(manager).getNotification(2) != null);
        Notification notification = Shadows.shadowOf(manager).getNotification(2);
        assertEquals("Ben Okafor", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // getSavedIntents gives the PendingIntent's intents in order, and the last one is the
        // screen it opens. Its class and thread-id extra are checked.
        Intent[] opens = Shadows.shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MessagesActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals("th1", opens[opens.length - 1].getStringExtra("thread-id"));
        // any other push is announced at once and opens the notifications
        Intent announcement = new Intent("com.parse.push.intent.RECEIVE");
        announcement.putExtra("com.parse.Data", "{\"alert\":\"Lunch is served\",\"type\":5}");
        announcement.putExtra("badge", "5");
        new IntentReceiver().onReceive(app, announcement);
        assertEquals(5, ((BrilatecApplication) app).getUnreadCount());
        // Id 1 is read without waiting, since the existing comment notes this kind of push is
        // announced at once.
        Notification other = Shadows.shadowOf(manager).getNotification(1);
        assertEquals("Lunch is served", other.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        opens = Shadows.shadowOf(other.contentIntent).getSavedIntents();
        assertEquals(NotificationsActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }
}
