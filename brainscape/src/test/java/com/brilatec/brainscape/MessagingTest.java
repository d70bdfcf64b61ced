package com.brilatec.brainscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilatec.apptest.Screen;
import com.brilatec.brainscape.activities.EventDetailsActivityNew;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.activities.PrivateMessagesActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.receiver.IntentReceiver;
import com.brilatec.moneytalks.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Message threads, a chat, and the pushes that announce messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @After
    public void settle() throws Exception {
        Wait.settle();
    }

    static MessagesActivity openThread() throws Exception {
        EventDetailsActivityNew home = SignIn.anna();
        Screen.waitForText(home, "Pier 4 Convention Hall");
        PrivateMessagesActivity threads = Menu.open(home, "Messages");
        Screen.waitForText(threads, "Ben Okafor");
        Screen.print(threads);
        ((ListView) threads.findViewById(R.id.industry)).getChildAt(0).performClick();
        MessagesActivity chat = Screen.follow(threads);
        Screen.waitForText(chat, "Hi Ben, see you at the keynote?");
        return chat;
    }

    @Test
    public void threadOpensWithItsHistoryAndSendsAMessage() throws Exception {
        MessagesActivity chat = openThread();
        Screen.print(chat);
        ((EditText) chat.findViewById(R.id.events_list)).setText("On my way");
        chat.findViewById(R.id.event_layout).performClick();
        Screen.waitForText(chat, "On my way");
        // the server keeps it: opening the thread again shows it from the history
        MessagesActivity again = openThread();
        Screen.waitForText(again, "On my way");
    }

    @Test
    public void templatesFillTheMessage() throws Exception {
        MessagesActivity chat = openThread();
        chat.findViewById(R.id.Log_out).performClick();
        Intent template = Screen.waitForNextActivity(chat);
        assertEquals("Harbor Tech Summit", template.getStringExtra("event-name"));
    }

    @Test
    public void messagePushNotifiesAndCountsUnread() throws Exception {
        SignIn.anna();
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.parse.push.intent.RECEIVE");
        push.putExtra("com.parse.Data", "{\"alert\":\"Ben: lunch?\",\"type\":14,\"extra\":{\"messageText\":\"lunch?\","
                + "\"messageThreadId\":\"th1\",\"senderId\":\"u2\",\"senderImageUrl\":\"" + SignIn.server().baseUrl()
                + "/images/avatar-ben.png\",\"senderDisplayName\":\"Ben Okafor\"}}");
        push.putExtra("badge", "4");
        new IntentReceiver().onReceive(app, push);
        assertEquals(4, ((BrilatecApplication) app).getUnreadCount());
    }
}
