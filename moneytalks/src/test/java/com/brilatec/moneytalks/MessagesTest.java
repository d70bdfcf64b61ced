/*
 * Robolectric tests for messaging: the thread list, a conversation, the message templates and
 * asking a host. A second socket.io client, opened with its own connection, plays the other
 * participant. It connects, subscribes to the thread and waits for "subscribed", then emits "new
 * message" and, in benSends, waits for one "message ack" per message. Server state is checked by
 * fetching thread and message lists from the messages URL given in a system property. The
 * older-messages test scrolls with synthetic touch events and checks the exact order of the titles
 * in the list.
 */
package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.AskActivity;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.activities.MessagesListActivity;
import com.brilatec.moneytalks.activities.MessagesTemplateActivity;
import com.brilatec.moneytalks.model.ScheduledTask;
import com.brilatec.stubserver.StubServer;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Message threads, a conversation, the message templates and "ask a host". */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @BeforeClass
    public static void server() {
        StubServer.startForApps();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @After
    public void end() throws Exception {
        Session.endProcess();
    }

    private static MessagesActivity conversationWithBen() throws Exception {
        return conversationWithBen("Hi Ben, see you at the keynote?");
    }

    /** Opens Ben's thread from the event menu's Messages; waits for the message with the text. */
    private static MessagesActivity conversationWithBen(String shown) throws Exception {
        // The thread list is opened from the event menu, and the thread is picked by the other
        // participant's name.
        MessagesListActivity threads = SponsorsTest.open("Messages");
        Screen.waitForText(threads, "Ben Okafor");
        Screen.print(threads);
        Session.tap(threads, "Ben Okafor");
        MessagesActivity chat = Screen.follow(threads);
        // The wait ensures the conversation's messages have loaded before a test types or sends.
        Screen.waitForText(chat, shown);
        return chat;
    }

    @Test
    public void aThreadShowsItsMessagesAndSendsNewOnes() throws Exception {
        MessagesActivity chat = conversationWithBen();
        Screen.print(chat);
        ((EditText) chat.findViewById(R.id.message_edittext)).setText("Saving you a seat");
        // Sending goes through a touch on the send control. The next wait shows the message
        // locally before the server is checked.
        Screen.touch(chat.findViewById(R.id.send_message));
        Screen.waitForText(chat, "Saving you a seat");
        // It goes out live, into the thread on the server.
        String messages = System.getProperty("brilatec.messages.url") + "/user/tok-ben-0002/threads/th1/messages";
        // Until polls the server's message list for the thread, because the message goes out over
        // the live connection.
        Session.until("the message on the server", () -> Session.fetch(messages).contains("Saving you a seat"));

        // Ben answers live, and the open conversation shows it.
        IO.Options own = new IO.Options();
        own.forceNew = true; // its own connection, not the app's
        Socket ben = IO.socket(System.getProperty("brilatec.socket.url"), own);
        // Subscribe is emitted only once connected, and the latch opens on the server's
        // "subscribed" reply. The latch wait means the live message is not sent before the
        // subscription is in place.
        java.util.concurrent.CountDownLatch subscribed = new java.util.concurrent.CountDownLatch(1);
        ben.on("subscribed", args -> subscribed.countDown());
        ben.on(Socket.EVENT_CONNECT, args -> ben.emit("subscribe", json("threadId", "th1", "userId", "u2", "eventId", "", "token", "tok-ben-0002")));
        ben.connect();
        try {
            // A subscription that never arrives fails after 15 seconds rather than hanging.
            assertTrue(subscribed.await(15, java.util.concurrent.TimeUnit.SECONDS));
            ben.emit("new message", json("text", "Thanks, see you there", "senderId", "u2", "token", "tok-ben-0002", "ackGuid", "g1", "timestamp", ""));
            Screen.waitForText(chat, "Thanks, see you there");
        } finally {
            // The socket is closed in finally, so a failed wait does not leave it connected.
            ben.close();
        }
    }

    @Test
    public void aConversationLeftAndResumedSendsAndReceivesAgain() throws Exception {
        MessagesActivity chat = conversationWithBen();
        Session.settle();
        // The user switches to another app and back.
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pause and resume are called through instrumentation, the way the system would call them.
        instrumentation.callActivityOnPause(chat);
        Thread.sleep(1000); // a second away: the connection has closed
        instrumentation.callActivityOnResume(chat);
        Session.settle();
        ((EditText) chat.findViewById(R.id.message_edittext)).setText("Back in a minute");
        Screen.touch(chat.findViewById(R.id.send_message));
        String messages = System.getProperty("brilatec.messages.url") + "/user/tok-ben-0002/threads/th1/messages";
        Session.until("the message on the server", () -> Session.fetch(messages).contains("Back in a minute"));
        // Once the conversation is back, a message from the other side must still arrive live.
        benSends(1, 1);
        Screen.waitForText(chat, "Note 01");
    }

    @Test
    public void scrollingToTheTopShowsTheOlderMessages() throws Exception {
        // Ben sends 30 more: the thread holds 33, and the chat first loads the newest 20. The
        // server stamps whole seconds and pages before a time, so the newest 20 go a second later.
        benSends(1, 10);
        // The sleep runs to 100 ms past the next whole second. For example, at 12.300 s it sleeps
        // 800 ms, to 13.100 s, so the next 20 messages carry a later second than the first 10.
        Thread.sleep(1100 - System.currentTimeMillis() % 1000);
        benSends(11, 30);
        // Waiting for the newest message confirms the conversation has loaded its first page.
        MessagesActivity chat = conversationWithBen("Note 30");
        ListView list = (ListView) chat.findViewById(R.id.messages_list);
        Session.settle();
        // The thread's first entry has an empty title, followed by the two starting messages and
        // Note 01 to Note 30, which makes 33 in all.
        List<String> expected = new ArrayList<>(Arrays.asList("", "Hi Ben, see you at the keynote?", "Sure, front row!"));
        for (int i = 1; i <= 30; i++) {
            expected.add(String.format("Note %02d", i));
        }
        // Indices 13 to 32 are Note 11 to Note 30, the newest 20 that the first load brings.
        assertEquals(expected.subList(13, 33), shown(list));

        // Up to the top twice, as a finger does: the older 13 come, then no more.
        for (int pass = 0; pass < 2; pass++) {
            // A drag is repeated until the first row is visible. Twenty drags is the cap before
            // the test fails.
            for (int drags = 0; list.getFirstVisiblePosition() > 0; drags++) {
                assertTrue("the chat never reached its top", drags < 20);
                dragDown(list);
            }
            // The settle after each pass lets the older-page load run. The first pass brings the
            // older 13, and the second finds nothing more.
            Session.settle();
        }
        Screen.waitForText(chat, "Hi Ben, see you at the keynote?");
        assertEquals(expected, shown(list));
        // The loader strip's progress bar is gone once nothing older is left.
        assertEquals(android.view.View.GONE, list.findViewById(R.id.progressbar).getVisibility());
    }

    /** The texts of the chat's messages, top to bottom (past the loader strip). */
    private static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        // Counting starts after the header views, so the loader strip is not read as a message.
        // Each row's item is a ScheduledTask whose title is the message text.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            texts.add(((ScheduledTask) list.getItemAtPosition(i)).getTitle());
        }
        return texts;
    }

    /** A finger on the list moves down by half its height and lifts: the list scrolls up. */
    private static void dragDown(ListView list) {
        android.view.View root = list.getRootView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // The finger starts a quarter of the way down the list.
        float y = at[1] + list.getHeight() / 4f;
        long start = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Ten moves of a twentieth of the height each take the finger down half the list, 20
            // ms apart. For example, with a height of 800 it goes from 200 to 400, and the lift at
            // step 11 stays at step 10's position.
            MotionEvent event = MotionEvent.obtain(start, start + step * 20, action, x, y + Math.min(step, 10) * list.getHeight() / 20f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling the main looper runs what the gesture posted, such as scrolling and any
        // older-page request.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ben sends "Note first" to "Note last" into his thread with Anna, each stored on the server. */
    private static void benSends(int first, int last) throws Exception {
        IO.Options own = new IO.Options();
        own.forceNew = true;
        Socket ben = IO.socket(System.getProperty("brilatec.socket.url"), own);
        CountDownLatch subscribed = new CountDownLatch(1);
        // One ack is expected per message. benSends(11, 30), for example, waits for 20.
        CountDownLatch stored = new CountDownLatch(last - first + 1);
        ben.on("subscribed", args -> subscribed.countDown());
        ben.on("message ack", args -> stored.countDown());
        ben.on(Socket.EVENT_CONNECT, args -> ben.emit("subscribe", json("threadId", "th1", "userId", "u2", "eventId", "", "token", "tok-ben-0002")));
        ben.connect();
        try {
            assertTrue(subscribed.await(15, TimeUnit.SECONDS));
            for (int i = first; i <= last; i++) {
                // Each message has its own ackGuid, and its text is zero-padded to two digits, so
                // "Note 01" sorts and matches exactly.
                ben.emit("new message", json("text", String.format("Note %02d", i), "senderId", "u2", "token", "tok-ben-0002", "ackGuid", "n" + i, "timestamp", ""));
            }
            // Returning only after every ack means all the messages are stored before the caller
            // opens or checks the conversation.
            assertTrue(stored.await(15, TimeUnit.SECONDS));
        } finally {
            ben.close();
        }
    }

    private static JSONObject json(String... pairs) {
        try {
            JSONObject object = new JSONObject();
            // Arguments alternate key and value. An odd count throws
            // ArrayIndexOutOfBoundsException at the last key.
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
            return object;
        } catch (org.json.JSONException e) {
            // The checked JSONException is rethrown as an AssertionError, so callers need not
            // declare it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aTemplateFillsTheMessageField() throws Exception {
        MessagesActivity chat = conversationWithBen();
        Screen.touch(chat.findViewById(R.id.add_template));
        MessagesTemplateActivity templates = Screen.follow(chat);
        Screen.print(templates);
        templates.findViewById(R.id.template1).performClick();
        // The result is handed back with the template screen's own result code, unlike
        // FeedTest.returnResult, which requires OK.
        Shadows.shadowOf(chat).receiveResult(templates.getIntent(), Shadows.shadowOf(templates).getResultCode(), Shadows.shadowOf(templates).getResultIntent());
        String text = ((EditText) chat.findViewById(R.id.message_edittext)).getText().toString();
        // The chosen template fills the message field with text that includes the user's and the
        // event's names.
        assertEquals(true, text.startsWith("Hi,\nI'm Anna Berg. I'd like to meet you at Harbor Tech Summit."));
    }

    @Test
    public void askingAHostStartsANewConversation() throws Exception {
        AskActivity ask = SponsorsTest.open("Ask");
        // Both the host's name and the organiser's name must be listed before one is tapped.
        Screen.waitForText(ask, "Carla Diaz");
        Screen.waitForText(ask, "Northwind Events");
        Screen.print(ask);
        Session.tap(ask, "Carla Diaz");
        MessagesActivity chat = Screen.follow(ask);
        // Anna and Carla have no thread yet: the lookup answers "no content" and the screen creates one.
        String carlasThreads = System.getProperty("brilatec.messages.url") + "/user/tok-carla-0003/threads";
        // This polls the host's thread list until the thread that the screen creates appears.
        Session.until("the new thread", () -> Session.fetch(carlasThreads).contains("u1"));
        // The settle lets the conversation take up the new thread before the message is sent.
        Session.settle();
        ((EditText) chat.findViewById(R.id.message_edittext)).setText("Is the keynote recorded?");
        chat.findViewById(R.id.send_message).performClick();
        // The message must land in the newly created thread, and it is read back through the
        // host's thread list.
        Session.until("the message in Carla's thread", () -> Session.fetch(carlasThreads).contains("Is the keynote recorded?"));
    }
}
