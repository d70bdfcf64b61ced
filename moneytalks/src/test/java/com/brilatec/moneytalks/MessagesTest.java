package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.AskActivity;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.activities.MessagesListActivity;
import com.brilatec.moneytalks.activities.MessagesTemplateActivity;
import com.brilatec.stubserver.StubServer;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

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
        MessagesListActivity threads = SponsorsTest.open("Messages");
        Screen.waitForText(threads, "Ben Okafor");
        Screen.print(threads);
        Session.tap(threads, "Ben Okafor");
        MessagesActivity chat = Screen.follow(threads);
        Screen.waitForText(chat, "Hi Ben, see you at the keynote?");
        return chat;
    }

    @Test
    public void aThreadShowsItsMessagesAndSendsNewOnes() throws Exception {
        MessagesActivity chat = conversationWithBen();
        Screen.print(chat);
        ((EditText) chat.findViewById(R.id.message_edittext)).setText("Saving you a seat");
        Screen.touch(chat.findViewById(R.id.send_message));
        Screen.waitForText(chat, "Saving you a seat");
        // It goes out live, into the thread on the server.
        String messages = System.getProperty("brilatec.messages.url") + "/user/tok-ben-0002/threads/th1/messages";
        Session.until("the message on the server", () -> Session.fetch(messages).contains("Saving you a seat"));

        // Ben answers live, and the open conversation shows it.
        IO.Options own = new IO.Options();
        own.forceNew = true; // its own connection, not the app's
        Socket ben = IO.socket(System.getProperty("brilatec.socket.url"), own);
        java.util.concurrent.CountDownLatch subscribed = new java.util.concurrent.CountDownLatch(1);
        ben.on("subscribed", args -> subscribed.countDown());
        ben.on(Socket.EVENT_CONNECT, args -> ben.emit("subscribe", json("threadId", "th1", "userId", "u2", "eventId", "", "token", "tok-ben-0002")));
        ben.connect();
        try {
            assertTrue(subscribed.await(15, java.util.concurrent.TimeUnit.SECONDS));
            ben.emit("new message", json("text", "Thanks, see you there", "senderId", "u2", "token", "tok-ben-0002", "ackGuid", "g1", "timestamp", ""));
            Screen.waitForText(chat, "Thanks, see you there");
        } finally {
            ben.close();
        }
    }

    private static JSONObject json(String... pairs) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
            return object;
        } catch (org.json.JSONException e) {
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
        Shadows.shadowOf(chat).receiveResult(templates.getIntent(), Shadows.shadowOf(templates).getResultCode(), Shadows.shadowOf(templates).getResultIntent());
        String text = ((EditText) chat.findViewById(R.id.message_edittext)).getText().toString();
        assertEquals(true, text.startsWith("Hi,\nI'm Anna Berg. I'd like to meet you at Harbor Tech Summit."));
    }

    @Test
    public void askingAHostStartsANewConversation() throws Exception {
        AskActivity ask = SponsorsTest.open("Ask");
        Screen.waitForText(ask, "Carla Diaz");
        Screen.waitForText(ask, "Northwind Events");
        Screen.print(ask);
        Session.tap(ask, "Carla Diaz");
        MessagesActivity chat = Screen.follow(ask);
        // Anna and Carla have no thread yet: the lookup answers "no content" and the screen creates one.
        String carlasThreads = System.getProperty("brilatec.messages.url") + "/user/tok-carla-0003/threads";
        Session.until("the new thread", () -> Session.fetch(carlasThreads).contains("u1"));
        Session.settle();
        ((EditText) chat.findViewById(R.id.message_edittext)).setText("Is the keynote recorded?");
        chat.findViewById(R.id.send_message).performClick();
        Session.until("the message in Carla's thread", () -> Session.fetch(carlasThreads).contains("Is the keynote recorded?"));
    }
}
