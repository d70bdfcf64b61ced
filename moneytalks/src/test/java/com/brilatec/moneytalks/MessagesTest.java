package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.AskActivity;
import com.brilatec.moneytalks.activities.MessagesActivity;
import com.brilatec.moneytalks.activities.MessagesListActivity;
import com.brilatec.moneytalks.activities.MessagesTemplateActivity;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        MessagesListActivity threads = SponsorsTest.open(MessagesListActivity.class);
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
        chat.findViewById(R.id.send_message).performClick();
        Screen.waitForText(chat, "Saving you a seat");
    }

    @Test
    public void aTemplateFillsTheMessageField() throws Exception {
        MessagesActivity chat = conversationWithBen();
        chat.findViewById(R.id.add_template).performClick();
        MessagesTemplateActivity templates = Screen.follow(chat);
        Screen.print(templates);
        templates.findViewById(R.id.template1).performClick();
        Shadows.shadowOf(chat).receiveResult(templates.getIntent(), Shadows.shadowOf(templates).getResultCode(), Shadows.shadowOf(templates).getResultIntent());
        String text = ((EditText) chat.findViewById(R.id.message_edittext)).getText().toString();
        assertEquals(true, text.startsWith("Hi,\nI'm Anna Berg. I'd like to meet you at Harbor Tech Summit."));
    }

    @Test
    public void askListsTheHostsFromTheParseConfig() throws Exception {
        AskActivity ask = SponsorsTest.open(AskActivity.class);
        Screen.waitForText(ask, "Carla Diaz");
        Screen.waitForText(ask, "Northwind Events");
        Screen.print(ask);
        Session.tap(ask, "Carla Diaz");
        Intent next = Screen.waitForNextActivity(ask);
        assertEquals(MessagesActivity.class.getName(), next.getComponent().getClassName());
    }
}
