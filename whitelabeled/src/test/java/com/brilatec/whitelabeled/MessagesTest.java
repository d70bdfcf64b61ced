/*
 * Drives the direct-message screens under Robolectric: each test calls App.server(), signs in
 * through App.home, and reaches a conversation either from the inbox in the menu or from an
 * attendee's card. The helper send waits until the "event" log tag holds a "subscripe" entry
 * before typing, so a message only goes out once the live thread is joined. pullUntil then checks
 * that the server stored the message by refreshing a newly opened inbox until the thread preview
 * shows it. The home field holds the signed-in home screen that card reads, so a test must set it
 * before calling card.
 */
package com.brilatec.whitelabeled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.brilatec.apptest.Screen;
import com.brilatec.whitelabeled.activities.EventDetailsActivityNew;
import com.brilatec.whitelabeled.activities.MessagesActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Direct messages: the inbox, a conversation live over the socket, a first message from a card. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final TestRule settles = App.settles();

    /**
     * Assigned at the start of each test by App.home; card opens the menu through it.
     */
    private EventDetailsActivityNew home;

    @Before
    public void server() {
        App.server();
    }

    /** Sends the text once the app has joined the conversation's live thread (it logs the subscription), which on a phone takes a moment after the screen opens. */
    private static void send(MessagesActivity conversation, String text) {
        // anyMatch is satisfied by any "subscripe" entry logged earlier in the same test, which is
        // why the reopen test counts entries instead of calling this check alone.
        App.waitUntil(() -> ShadowLog.getLogsForTag("event").stream().anyMatch(log -> log.msg.equals("subscripe")));
        ((EditText) conversation.findViewById(R.id.message_edittext)).setText(text);
        App.click(conversation, R.id.send_message);
        // Returns only once the sent text is shown in the conversation, so callers continue after
        // the message is on screen.
        Screen.waitForText(conversation, text);
    }

    /** Pulls the list to refresh, each time no answer is outstanding, until it shows the text (the message goes out over the socket). */
    private static void pullUntil(Activity inbox, String text) {
        // Each poll checks the screen first, so no refresh fires after the text has arrived.
        App.waitUntil(() -> {
            if (Screen.texts(inbox).contains(text)) {
                return true;
            }
            // A refresh starts only while App.busy() is false. For example, if the first check
            // misses while a load is running, nothing is fired; the next check after that load
            // ends triggers one refresh.
            if (!App.busy()) {
                ((SwipeRefreshLayout.OnRefreshListener) inbox).onRefresh();
            }
            return false;
        });
    }

    @Test
    public void theInboxOpensAConversationToReply() {
        home = App.home("anna@example.com");
        Activity inbox = App.fromMenu(home, "Messages");
        Screen.waitForText(inbox, "Sure, front row!");
        App.tap(inbox, "Ben Okafor");
        // Screen.follow returns the activity the inbox just started, here the conversation for the
        // tapped thread.
        MessagesActivity conversation = Screen.follow(inbox);
        Screen.waitForText(conversation, "Hi Ben, see you at the keynote?");
        send(conversation, "See you at lunch then");

        // the server kept it: the inbox shows it as the thread's last message once it is pulled again
        pullUntil(App.fromMenu(home, "Messages"), "Me: See you at lunch then");
    }

    @Test
    public void aConversationLeftAndReopenedStillSends() throws Exception {
        home = App.home("anna@example.com");
        Activity inbox = App.fromMenu(home, "Messages");
        Screen.waitForText(inbox, "Sure, front row!");
        App.tap(inbox, "Ben Okafor");
        MessagesActivity conversation = Screen.follow(inbox);
        App.waitUntil(() -> ShadowLog.getLogsForTag("event").stream().anyMatch(log -> log.msg.equals("subscripe")));

        // the user switches to another app and back to the conversation, and writes once it has
        // subscribed to the thread again
        long subscribed = ShadowLog.getLogsForTag("event").stream().filter(log -> log.msg.equals("subscripe")).count();
        // Instrumentation calls the lifecycle callbacks by hand in the order Android uses for
        // leaving a screen and coming back: pause and stop, then restart, start and resume.
        Instrumentation android = new Instrumentation();
        android.callActivityOnPause(conversation);
        android.callActivityOnStop(conversation);
        Thread.sleep(1000); // a second away: the connection has closed
        android.callActivityOnRestart(conversation);
        android.callActivityOnStart(conversation);
        android.callActivityOnResume(conversation);
        // Compares against the count taken before the pause, so only a new subscription after
        // resume ends the wait; the check inside send would already pass on the old entry.
        App.waitUntil(() -> ShadowLog.getLogsForTag("event").stream().filter(log -> log.msg.equals("subscripe")).count() > subscribed);
        send(conversation, "Back from the break");
        pullUntil(App.fromMenu(home, "Messages"), "Me: Back from the break");
    }

    @Test
    public void anEmptyInboxSaysSo() {
        home = App.home("devi@example.com");
        Activity inbox = App.fromMenu(home, "Messages");
        // Reads the empty-inbox text from the same string resource the activity shows, not from a
        // literal.
        Screen.waitForText(inbox, inbox.getString(R.string.no_messages_msg));
    }

    @Test
    public void aTemplateFillsInTheMessage() {
        home = App.home("anna@example.com");
        Activity inbox = App.fromMenu(home, "Messages");
        Screen.waitForText(inbox, "Sure, front row!");
        App.tap(inbox, "Ben Okafor");
        MessagesActivity conversation = Screen.follow(inbox);
        App.click(conversation, R.id.add_template);
        Activity templates = Screen.follow(conversation);
        String first = ((TextView) templates.findViewById(R.id.template1)).getText().toString();
        // The first template must open with the signed-in user's greeting; passing first as the
        // message prints the actual text on failure.
        assertTrue(first, first.startsWith("Hi,\nI'm Anna Berg."));

        App.click(templates, R.id.template1);
        // Hands the template screen's result back to the conversation, whose edit text must then
        // hold exactly the first template.
        App.returnResult(conversation, templates);
        assertEquals(first, ((EditText) conversation.findViewById(R.id.message_edittext)).getText().toString());
    }

    /**
     * Opens an attendee's card from the menu through home, and returns only once the view
     * message_text is enabled, so a later tap on "Message" reaches an active control.
     */
    private Activity card(String name) {
        Activity attendees = App.fromMenu(home, "Attendees");
        Screen.waitForText(attendees, name);
        App.tap(attendees, name);
        Activity card = Screen.follow(attendees);
        App.waitUntil(() -> card.findViewById(R.id.message_text).isEnabled());
        return card;
    }

    @Test
    public void aCardStartsAThreadWithThoseWhoAllowMessages() {
        home = App.home("anna@example.com");
        Activity devi = card("Devi Rao");
        App.tap(devi, "Message");
        // This attendee does not accept messages, so the tap shows a toast naming them and no
        // conversation opens.
        assertEquals("Sorry! You can't message Devi Rao", ShadowToast.getTextOfLatestToast());

        Activity carla = card("Carla Diaz");
        App.tap(carla, "Message");
        MessagesActivity conversation = Screen.follow(carla);
        // send is called only after the thread's progress bar is no longer shown.
        App.waitUntil(() -> !conversation.findViewById(R.id.messages_progressbar).isShown());
        send(conversation, "Hello Carla!");

        Activity inbox = App.fromMenu(home, "Messages");
        pullUntil(inbox, "Me: Hello Carla!");
        // Exactly one inbox row for the new contact: the first message created a single thread.
        assertEquals(1, App.count(inbox, "Carla Diaz"));
    }
}
