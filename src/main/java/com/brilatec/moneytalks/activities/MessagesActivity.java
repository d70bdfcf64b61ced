/*
 * Runs a one-to-one chat screen. It first settles which thread to show, from a thread passed in
 * the intent, from a thread ID, or by looking up or creating a thread with the other user. It then
 * loads the thread history over HTTP into the shared messages list, which backs the
 * MessageAdapter, and afterwards connects a Socket.IO socket that subscribes to the thread and
 * sends and receives live messages. Each outgoing message goes onto the list at once, tagged in
 * its subtitle with a random ackGuid and guarded by a 30-second timer that a matching "message
 * ack" cancels. Messages sent while offline queue in pendingMessages and are resent once the
 * server answers "subscribed". Scrolling up to the top loads older pages.
 */
package com.brilatec.moneytalks.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.adapters.MessageAdapter;
import com.brilatec.moneytalks.adapters.RetryListener;
import com.brilatec.moneytalks.api.CreateThreadRequest;
import com.brilatec.moneytalks.api.MessageThreadRequest;
import com.brilatec.moneytalks.api.MessageThreadsRequest;
import com.brilatec.moneytalks.api.UserMessagesRequest;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.ScheduledTask;
import com.brilatec.moneytalks.model.Section;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;
import com.flurry.android.FlurryAgent;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends KitkatStatusBarActivity implements RetryListener {

    /**
     * Built in an instance initializer, so the socket exists before onCreate registers handlers on
     * it. The URL comes from the brilatec.socket.url system property when that is set, otherwise
     * from the built-in default.
     */
    Socket socket;
    {
        try {
            IO.Options opts = new IO.Options();
            // With attempts at Integer.MAX_VALUE the client keeps reconnecting, waiting from 3000
            // ms up to a cap of 5000 ms between tries.
            opts.reconnectionAttempts = Integer.MAX_VALUE;
            opts.reconnectionDelay = 3000;
            opts.reconnectionDelayMax = 5000;

            socket = IO.socket(System.getProperty("brilatec.socket.url", "https://chat-server.example"),opts);
        } catch (URISyntaxException e) {}
    }
    /**
     * Holds the latest history request. Each new page replaces it, and the shared completion
     * listener reads results from this field, not from the request that fired.
     */
    UserMessagesRequest olderMessagesTask;

    User otherUser;
    User currentUser;
    /**
     * token, eventId and eventName come from the stored session. threadId comes from the intent,
     * the thread's title, or a server lookup.
     */
    String token, eventId, threadId, userName, eventName;

    ImageView sendButton;
    TextView addTemplateButton;
    ListView messagesList;
    EditText messageInput;
    ProgressBar progressBar, loaderProgressBar;
    LinearLayout actionsLayout;
    ArrayList<Section> threads;
    MessageThreadsRequest threadByUserTask;
    MessageThreadRequest threadByIdTask;
    CreateThreadRequest threadCreateTask;
    MessageAdapter adapter;
    View loaderView;
    /**
     * True while an older-history page is in flight, so further scrolls to the top start no
     * overlapping request. It is reset when a response with a cursor arrives.
     */
    boolean loadingOlder;
    RelativeLayout parentLayout;
    TextView emptyView;

    /**
     * Matched in onActivityResult to recognise the template picker's reply.
     */
    int templateRequestCode = 2;

    /**
     * Ordered oldest first: history pages are inserted at index 0 and live or sent messages are
     * appended. loadMessages can swap this for the request's own list when no adapter exists yet.
     */
    ArrayList<ScheduledTask> messages = new ArrayList<ScheduledTask>();
    /**
     * Holds messages created while the socket was not connected. They are already shown in
     * messages and are flushed by subscribedListener.
     */
    ArrayList<ScheduledTask> pendingMessages= new ArrayList<ScheduledTask>();

    /**
     * hasMoreHistory turns false after an older page returns 204. listening is false only while
     * the template picker is open, so onPause leaves the socket alone.
     */
    boolean hasMoreHistory = true, listening = true;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Asks before leaving only when the input holds text. Otherwise Up just finishes.
                if (StringUtil.isValidText(messageInput.getEditableText().toString())) {

                    AlertDialog.Builder builder;
                    // The themed Builder constructor and THEME_HOLO_LIGHT exist from API 11, so
                    // older devices use the plain constructor.
                    if (android.os.Build.VERSION.SDK_INT < 11) {
                        builder = new AlertDialog.Builder(this);
                    } else {
                        builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    }
                    // The positive button, labelled Cancel, only dismisses the dialog. The
                    // negative Discard button finishes the activity and drops the draft.
                    builder.setMessage("Do you want to discard this post?")
                            .setPositiveButton("Cancel ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else
                    finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messaging_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // May be null when only a thread or thread ID is passed. The thread-resolving branches
        // below replace it with the other participant.
        otherUser = (User) getIntent().getSerializableExtra("user");
        token = UserSession.restoreUserToken(this);
        currentUser = ((BrilatecApplication) getApplication()).getCurrentUser();
        threadId = getIntent().getStringExtra("thread-id");
        Section thread = (Section) getIntent().getSerializableExtra("thread");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loaderView = inflater.inflate(R.layout.loader, null);
        loaderProgressBar = (ProgressBar) loaderView.findViewById(R.id.progressbar);

        // On API 19+ a LightingColorFilter with multiply BLACK (0) leaves only the add term, so
        // every pixel becomes main_color. Older versions multiply the drawable by main_color
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            loaderProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.main_color)));

        } else {
            loaderProgressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.main_color), android.graphics.PorterDuff.Mode.MULTIPLY);

        }
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
        progressBar = (ProgressBar) findViewById(R.id.messages_progressbar);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.main_color)));

        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.main_color), android.graphics.PorterDuff.Mode.MULTIPLY);

        }

        messagesList = (ListView) findViewById(R.id.messages_list);
        // The loader row sits at list position 0 above all messages, so message i is shown at
        // position i + 1. It is added before any adapter is set.
        messagesList.addHeaderView(loaderView);
        messageInput = (EditText) findViewById(R.id.message_edittext);
        emptyView = (TextView) findViewById(R.id.message_empty);
        sendButton = (ImageView) findViewById(R.id.send_message);
        actionsLayout = (LinearLayout) findViewById(R.id.actions);
        addTemplateButton = (TextView) findViewById(R.id.add_template);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh UUID per send becomes the ackGuid that ackListener matches later. The
                // input is cleared even when the trimmed text is empty and sendMessage ignores it.
                String ackGuid = UUID.randomUUID().toString();
                String msg = messageInput.getText().toString().trim();
                sendMessage(ackGuid, msg);
                messageInput.setText("");
            }
        });

        addTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the template screen pauses this activity. With listening false, onPause
                // keeps the socket connected and its handlers attached until onActivityResult sets
                // it back.
                listening = false;
                Intent intent = new Intent(MessagesActivity.this, MessagesTemplateActivity.class);
                intent.putExtra("event-name", eventName);
                startActivityForResult(intent, templateRequestCode);
            }
        });

        showEmptyState(false);

       eventId = UserSession.restoreEventID(this);
       eventName = UserSession.restoreEventName(this);



        // The thread's title is used as its ID. The loop leaves otherUser as the last participant
        // whose ID differs from the current user.
        if (thread != null) {
            threadId = thread.getTitle();

            int peopleCount = thread.getPeople().size();

            for (int j = 0; j < peopleCount; j++) {
                User user = thread.getPeople().get(j);
                if (!user.getId().equals(currentUser.getId()))
                    otherUser = user;
            }
            loadMessages();
        } else if (StringUtil.isEmpty(threadId)) {
            progressBar.setVisibility(View.VISIBLE);
            threadByUserTask = new MessageThreadsRequest(this, otherUser.getId());
            threadByUserTask.setListener(new Callback2() {

                @Override
                public void onComplete() {
                    if (threadByUserTask.getStatusCode() == 200) {
                        threads = threadByUserTask.getThreads();
                        // Only the first returned thread is used.
                        threadId = threads.get(0).getTitle();

                        int peopleCount = threads.get(0).getPeople().size();

                        for (int j = 0; j < peopleCount; j++) {
                            User user = threads.get(0).getPeople().get(j);
                            if (!user.getId().equals(currentUser.getId())) {
                                otherUser = user;
                                getSupportActionBar().setTitle(otherUser.getName());
                                if (!otherUser.isMessagingEnabled()) {
                                    actionsLayout.setVisibility(View.GONE);
                                    Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + otherUser.getName(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        loadMessages();
                    } else if (threadByUserTask.getStatusCode() == 204) {
                        progressBar.setVisibility(View.VISIBLE);
                        threadCreateTask = new CreateThreadRequest(MessagesActivity.this, otherUser.getId());

                        threadCreateTask.setListener(new Callback2() {

                            @Override
                            public void onComplete() {
                                if (threadCreateTask.getStatusCode() == 200) {
                                    Section section = threadCreateTask.getThread();
                                    // A null thread in a 200 reply is ignored silently: no history
                                    // load and no socket connection follow.
                                    if (section != null) {
                                        threadId = section.getTitle();

                                        int peopleCount = section.getPeople().size();

                                        for (int j = 0; j < peopleCount; j++) {
                                            User user = section.getPeople().get(j);
                                            if (!user.getId().equals(currentUser.getId())) {
                                                otherUser = user;
                                                getSupportActionBar().setTitle(otherUser.getName());
                                                if (!otherUser.isMessagingEnabled()) {
                                                    actionsLayout.setVisibility(View.GONE);
                                                    Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + " " +otherUser.getName(), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }
                                        loadMessages();
                                    }
                                } else
                                    Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        threadCreateTask.sendCreateThread();
                    } else
                        Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                }
            });

            threadByUserTask.loadThreads();

        } else {
            // A thread ID alone is resolved by fetching that thread to find the other participant.
            progressBar.setVisibility(View.VISIBLE);
            threadByIdTask = new MessageThreadRequest(this, threadId);

            threadByIdTask.setListener(new Callback2() {

                @Override
                public void onComplete() {
                    if (threadByIdTask.getStatusCode() == 200) {
                        Section section = threadByIdTask.getThread();

                        int peopleCount = section.getPeople().size();

                        for (int j = 0; j < peopleCount; j++) {
                            User user = section.getPeople().get(j);
                            if (!user.getId().equals(currentUser.getId())) {
                                otherUser = user;
                                if (!otherUser.isMessagingEnabled())
                                {
                                    actionsLayout.setVisibility(View.GONE);
                                    Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + " " +otherUser.getName(), Toast.LENGTH_SHORT).show();

                                }
                                getSupportActionBar().setTitle(otherUser.getName());
                            }
                        }
                        loadMessages();
                    } else
                        Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                }
            });

            threadByIdTask.loadThread();
        }
        // Runs right after the requests are started, before any of their callbacks. It covers the
        // intent-supplied user or the one taken from the thread extra, and a callback may set the
        // title again later.
        if (otherUser != null) {
            getSupportActionBar().setTitle(otherUser.getName());
            if (!otherUser.isMessagingEnabled())
            {
                // When the other user has messaging turned off, the input actions are hidden so
                // nothing can be sent.
                actionsLayout.setVisibility(View.GONE);
                Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + " " +otherUser.getName(), Toast.LENGTH_SHORT).show();

            }
        } else {
            getSupportActionBar().setTitle("");
        }

        // These are the first registrations. onResume checks for "new message" handlers, so it
        // does not add a second set.
        socket.on("connect", connectListener);
        socket.on("subscribed", subscribedListener);
        socket.on("new message", newMessageListener);
        socket.on("message ack", ackListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any failure in building or logging the analytics event is swallowed. This includes a
        // null otherUser when only a thread ID was passed and it has not resolved yet.
        try{

            Map<String, String> eventValues = new HashMap<String, String>();
            if (StringUtil.isValidText(eventId))
                eventValues.put("Event_Id", eventId);
            eventValues.put("User_Name", otherUser.getName());
            eventValues.put("User_Id", otherUser.getId());
            FlurryAgent.logEvent("Message_Thread", eventValues);
        }catch (Exception e)
        {
            // analytics failures are ignored
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onPause took the handlers off and closed the connection, both come back. On the
        // first resume the handlers from onCreate are still on, and loadMessages connects.
        if (!socket.hasListeners("new message")) {
            socket.on("connect", connectListener);
            socket.on("subscribed", subscribedListener);
            socket.on("new message", newMessageListener);
            socket.on("message ack", ackListener);
            // Reconnects only when a thread is known and the other user accepts messages, the same
            // conditions loadMessages uses before connecting.
            if (StringUtil.isValidText(threadId) && otherUser != null && otherUser.isMessagingEnabled())
                socket.connect();
        }
    }

    @Override
    protected void onPause() {

        // Skipped while the template picker is open. Otherwise the socket disconnects and all four
        // handlers are removed, and onResume later adds them back.
        if (listening) {
            socket.disconnect();

            socket.off("connect", connectListener);
            socket.off("subscribed", subscribedListener);
            socket.off("new message", newMessageListener);
            socket.off("message ack", ackListener);
        }
        super.onPause();
    }

    /**
     * Socket.IO invokes handlers off the UI thread, so the work runs through runOnUiThread. The
     * connection is checked again because it may have dropped before the Runnable runs.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (socket.connected()) {

                        JSONObject subscribe = new JSONObject();

                        try {
                            subscribe.put("threadId", threadId);
                            subscribe.put("userId", currentUser.getId());
                            subscribe.put("eventId", eventId);
                            subscribe.put("token", token);
                        } catch (JSONException e) {
                            // A JSON failure is only logged, and the subscribe is still emitted
                            // with whatever fields were set.
                            e.printStackTrace();
                        }

                        socket.emit("subscribe", subscribe);
                    }
                }
            });
        }
    };

    /**
     * Once the server confirms the subscription, each queued message is resent with its original
     * ackGuid and a fresh timer, and then the queue is emptied.
     */
    private Emitter.Listener subscribedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pendingMessages.size(); i++)
                        resendMessage(pendingMessages.get(i));
                    pendingMessages.clear();
                }
            });
        }
    };
    /**
     * Matches the acknowledged ackGuid against each message's subtitle, ignoring case. A reply
     * without ackGuid throws JSONException and is ignored.
     */
    private Emitter.Listener ackListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    JSONObject message = (JSONObject) args[0];
                    try {

                        String ackGuid = message.getString("ackGuid");

                        for (int i = 0; i < messages.size(); i++) {

                            ScheduledTask currentMessage = messages.get(i);

                            if (ackGuid.equalsIgnoreCase(currentMessage.getSubtitle())) {
                                // Clearing the subtitle stops a repeated ack from matching the
                                // message again.
                                currentMessage.setSubtitle("");
                                if (currentMessage.getHandler() != null)
                                    {
                                        // Cancels the 30-second timer before it fires and clears
                                        // the running flag. The list refreshes only when the
                                        // message has a handler.
                                        currentMessage.getHandler().removeCallbacks(currentMessage.getTask());

                                        currentMessage.setRunning(false);

                                        adapter.notifyDataSetChanged();
                                    }

                            }
                        }
                    } catch (JSONException e) {
                        return;
                    }

                }
            });
        }
    };

    private Emitter.Listener newMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // These locals shadow the activity's eventId and eventName, so an incoming
                    // event message never changes the session values.
                    String eventId = "", eventName ="";
                    JSONObject message = (JSONObject) args[0];

                    try {
                        String text = message.optString("text");
                        String timestamp = message.optString("timestamp");
                        String senderId = message.optString("senderId");
                        // A message without an integer type throws and is dropped, while the other
                        // fields fall back to empty strings through optString.
                        int type = message.getInt("type");
                        // Type 2 carries data.event, whose id and name are stored in the message's
                        // tag and footer. Other types keep both empty.
                        if (type == 2)
                        {
                            JSONObject data = new JSONObject();
                            data = message.optJSONObject("data");
                            JSONObject event = new JSONObject();
                            event = data.optJSONObject("event");
                            eventName = event.optString("name");
                            eventId = event.optString("id");
                        }
                        ScheduledTask msg = new ScheduledTask(text, type, timestamp, senderId);
                        msg.setTag(eventId);
                        msg.setFooter(eventName);

                        addMessage(msg);
                    } catch (JSONException e) {
                        return;
                    }

                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // listening is restored whatever the result. The socket was left connected while the
        // picker was open, so onResume finds the handlers still attached and does nothing.
        if (requestCode == templateRequestCode) {
            listening = true;
            if (data != null) {
                String template = data.getStringExtra("template");
                // The chosen template replaces any draft in the input rather than being appended
                // to it.
                if (template != null)
                    messageInput.setText(template);
            }

        }
    }
    /**
     * Toggles between the message list and the empty-thread text. Only one is visible at a time.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            messagesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            messagesList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the socket payload and a local ScheduledTask for the same text. Empty text sends,
     * logs and displays nothing.
     */
    public final void sendMessage(String guid, final String msg) {

        if (!StringUtil.isEmpty(msg)) {
            String timestamp = "";
            JSONObject message = new JSONObject();

            try {
                message.put("text", msg);
                message.put("senderId", currentUser.getId());
                message.put("token", token);
                message.put("ackGuid", guid);

                // The timestamp is formatted in UTC with milliseconds and a literal trailing Z,
                // following the ISO-8601 shape.
                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted
                // "Z"
                // to
                // indicate
                // UTC,
                // no
                // timezone
                // offset
                df.setTimeZone(tz);
                timestamp = df.format(new Date());

                message.put("timestamp", timestamp);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Type 1 marks a locally sent text message. The subtitle holds the ackGuid until an
            // ack clears it.
            final ScheduledTask pendingMessage = new ScheduledTask(msg, 1, timestamp, currentUser.getId());
            pendingMessage.setSubtitle(guid);

            // The Handler is created on the UI thread, so its Runnable runs there. After 30000 ms
            // (30 seconds) without an ack it sets the running flag and redraws the row.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    pendingMessage.setRunning(true);
                    adapter.notifyDataSetChanged();
                }
            };
            handler.postDelayed(runnable, 30000);

            pendingMessage.setHandler(handler);
            pendingMessage.setTask(runnable);

            // When offline, only the ScheduledTask is queued, not this JSON. resendMessage later
            // rebuilds the payload from the title and subtitle with a new timestamp.
            if (!socket.connected()) {

                pendingMessages.add(pendingMessage);
            } else
                socket.emit("new message", message);

            Map<String, String> eventValues = new HashMap<String, String>();
            if (StringUtil.isValidText(eventId))
                eventValues.put("Event_Id", eventId);
            eventValues.put("User_Id", otherUser.getId());
            eventValues.put("User_Name", otherUser.getName());
            eventValues.put("sender_id", currentUser.getId());
            FlurryAgent.logEvent("New_Message", eventValues);

            // Shown at once, whether it was emitted or queued.
            addMessage(pendingMessage);
        }
    }

    /**
     * Appends to the end and creates the adapter lazily. This covers a message sent or received
     * before any history reply created the adapter.
     */
    final void addMessage(ScheduledTask message) {

        showEmptyState(false);
        messages.add(message);

        if (adapter == null) {
            adapter = new MessageAdapter(this, messages, eventId, eventName, otherUser, threadId);
            messagesList.setAdapter(adapter);
            adapter.setRetryListener(MessagesActivity.this);
            scrollToBottom();
        } else {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    /**
     * Because the loader header takes position 0, messages.size() is the last message's position:
     * with 10 messages the last one is at position 10.
     */
    final void scrollToBottom() {

        messagesList.smoothScrollToPosition(messages.size());
    }

    /**
     * One Callback2 serves both the first history load and the paged loads. A response that
     * carries a cursor is handled as an older page, and one without a cursor as the first load.
     */
    final void loadMessages() {
        progressBar.setVisibility(View.VISIBLE);

        olderMessagesTask = new UserMessagesRequest(MessagesActivity.this, threadId);
        olderMessagesTask.setListener(new Callback2() {

            @Override
            public void onComplete() {

                if (StringUtil.isValidText(olderMessagesTask.getCursor()))
                {
                    loadingOlder = false;


                    if (olderMessagesTask.getStatusCode() == 200) {

                        if (olderMessagesTask.getMessages() != null) {
                            // Older rows are inserted ahead of the existing ones.
                            messages.addAll(0, olderMessagesTask.getMessages());

                            // Restore scroll position
                            int index = messagesList.getFirstVisiblePosition();
                            View v = messagesList.getChildAt(0);
                            // Keeps the pixel offset of the first visible row. For example, first
                            // visible position 3 with 15 rows prepended is re-selected at position
                            // 18 with the same top offset.
                            int top = (v == null) ? 0 : (v.getTop() - messagesList.getPaddingTop());
                            adapter.notifyDataSetChanged();
                            // This shifts the old first visible index by the number of prepended
                            // rows to keep the same message on screen after the prepend.
                            messagesList.setSelectionFromTop(index + olderMessagesTask.getMessages().size(), top);

                        }
                    } else if (olderMessagesTask.getStatusCode() == 204) {
                        // 204 on a page means no older messages remain, so the scroll listener
                        // stops requesting.
                        hasMoreHistory = false;
                    } else {
                        Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                    }

                    loaderProgressBar.setVisibility(View.GONE);
                }
                else
                {
                    if (olderMessagesTask.getStatusCode() == 200) {

                        if (olderMessagesTask.getMessages() != null) {

                            if (adapter==null) {
                                // With no adapter yet, the request's list becomes the backing list
                                // itself. Otherwise its messages go before any that arrived live
                                // while the history was loading.
                                messages = olderMessagesTask.getMessages();

                                adapter = new MessageAdapter(MessagesActivity.this, messages, eventId, eventName, otherUser, threadId);
                                messagesList.setAdapter(adapter);
                                adapter.setRetryListener(MessagesActivity.this);
                            }
                            else {
                                messages.addAll(0, olderMessagesTask.getMessages());
                                adapter.setCurrentUser(otherUser);
                                adapter.notifyDataSetChanged();
                            }
                            // The same listener is handed to later page requests, so their replies
                            // come back through the cursor branch above.
                            final Callback2 historyListener = this;
                            // Posted so that it runs after the list has laid out the new rows. The
                            // scroll and the scroll listener then act on the full data.
                            messagesList.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToBottom();
                                    // Loads older messages when the list is scrolled up to the top
                                    messagesList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        private int lastFirstVisibleItem;

                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                            // A page is requested only while scrolling upward,
                                            // when the first visible position falls to 0, the
                                            // loader header.
                                            if (this.lastFirstVisibleItem > firstVisibleItem) {
                                                if (firstVisibleItem == 0) {
                                                    if (!loadingOlder && hasMoreHistory) {
                                                        loaderProgressBar.setVisibility(View.VISIBLE);
                                                        loadingOlder = true;

                                                        // The oldest loaded message's start time is the
                                                        // cursor for the next older page. messages must be
                                                        // non-empty here.
                                                        olderMessagesTask = new UserMessagesRequest(MessagesActivity.this, threadId, messages.get(0).getStartTime());
                                                        olderMessagesTask.setListener(historyListener);
                                                        olderMessagesTask.loadMessages();
                                                    }
                                                }
                                            }
                                            this.lastFirstVisibleItem = firstVisibleItem;
                                        }
                                    });
                                }
                            });
                        }
                    } else if (olderMessagesTask.getStatusCode() == 204) {
                        // An empty thread shows the empty view only when nothing was sent or
                        // received meanwhile.
                        if (messages.size()==0)
                            showEmptyState(true);
                    } else {
                        Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                    }
                    // The socket connects only after the first history reply, even an error, so
                    // live messages land after the history. It does not connect when the other
                    // user has messaging disabled.
                    if (otherUser.isMessagingEnabled()) {
                        socket.connect();
                    }
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

        olderMessagesTask.loadMessages();
    }
    /**
     * Reuses the message's ackGuid so a later ack still matches it. The message must already have
     * a handler, set by sendMessage or an earlier resend.
     */
    public final void resendMessage(final ScheduledTask message)
    {

        // Cancels the previous timer first, so each message has at most one 30-second timer
        // pending.
        message.getHandler().removeCallbacks(message.getTask());

        JSONObject messageJSON = new JSONObject();

        try {
            messageJSON.put("text", message.getTitle());
            messageJSON.put("senderId", currentUser.getId());
            messageJSON.put("token", token);
            messageJSON.put("ackGuid", message.getSubtitle());

            TimeZone tz = TimeZone.getTimeZone("UTC");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); // Quoted
            // "Z"
            // to
            // indicate
            // UTC,
            // no
            // timezone
            // offset
            df.setTimeZone(tz);
            String nowAsISO = df.format(new Date());

            messageJSON.put("timestamp", nowAsISO);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                message.setRunning(true);
                adapter.notifyDataSetChanged();
            }
        };
        handler.postDelayed(runnable, 30000);

        message.setHandler(handler);
        message.setTask(runnable);

        // When still offline the message returns to the queue, and the next "subscribed" event
        // resends it.
        if (!socket.connected()) {

            pendingMessages.add(message);
        } else
            socket.emit("new message", messageJSON);

        // Each resend logs another New_Message analytics event, the same as a first send.
        Map<String, String> eventValues = new HashMap<String, String>();
        if (StringUtil.isValidText(eventId))
            eventValues.put("Event_Id", eventId);
        eventValues.put("User_Id", otherUser.getId());
        eventValues.put("User_Name", otherUser.getName());
        eventValues.put("sender_id", currentUser.getId());
        FlurryAgent.logEvent("New_Message", eventValues);
    }

    @Override
    public final void onRetry(ScheduledTask task) {
        resendMessage(task);
    }

    @Override
    public void onBackPressed() {
        // Same draft-discard confirmation as the Up button. Without text, normal back handling
        // applies.
        if (StringUtil.isValidText(messageInput.getEditableText().toString())) {

            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT < 11) {
                builder = new AlertDialog.Builder(this);
            } else {
                builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            }
            builder.setMessage("Do you want to discard this message?")
                    .setPositiveButton("Cancel ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else
            super.onBackPressed();
    }
}
