/*
 * Runs a chat screen for one message thread between the signed-in user and one other user, over a
 * Socket.IO connection. onCreate resolves the thread in one of three ways: from an Agenda extra,
 * by fetching a known thread id, or by looking up a thread for the other user and creating one
 * when the lookup returns 204. Each way ends in loadHistory, which fills the list and then
 * connects the socket. After "connect" the activity emits "subscribe"; "subscribed" flushes queued
 * sends, "new message" appends incoming rows and "message ack" clears the 30-second unacknowledged
 * flag on a sent row matched by its guid. onPause and onResume detach and reattach the socket, and
 * scrolling back to the top pages in older history.
 */
package com.brilatec.brainscape.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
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
import com.brilatec.brainscape.adapters.EventUsersAdapter;
import com.brilatec.brainscape.adapters.OnDismissListener;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.loaders.CreateThreadRequest;
import com.brilatec.brainscape.loaders.MessagesLoader;
import com.brilatec.brainscape.loaders.MessagesThreadLoader;
import com.brilatec.brainscape.loaders.MessagesThreadsLoader;
import com.brilatec.brainscape.model.Agenda;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Ticker;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;
import com.brilatec.moneytalks.R;
import com.flurry.android.FlurryAgent;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDismissListener so the adapter can hand a message back through onDismiss, which
 * resends it.
 */
public class MessagesActivity extends KitkatStatusBarActivity implements OnDismissListener {

    /**
     * Request code for the template screen; onActivityResult compares the incoming code with this
     * field.
     */
    int requestCode = 2;
    ImageView sendButton;
    TextView emptyView;
    ListView messageList;
    EditText messageInput;
    EventUsersAdapter adapter;
    Avatar otherUser;
    Avatar currentUser;
    /**
     * Backing list shared with the adapter, oldest message first. The first history page can
     * replace this reference with the loader's own list, so later code reads the field rather than
     * keeping a copy.
     */
    ArrayList<Ticker> messages = new ArrayList<Ticker>();
    /**
     * Messages composed while socket.connected() is false. subscribedListener resends them and then
     * empties this list.
     */
    ArrayList<Ticker> pendingMessages = new ArrayList<>();
    /**
     * Filled only on the lookup-by-user path; only its first element is used.
     */
    ArrayList<Agenda> threads;
    String eventId;
    String eventName;
    /**
     * Reassigned for every page, so the shared history listener always reads the loader that just
     * completed.
     */
    MessagesLoader historyLoader;
    MessagesThreadsLoader threadByUserLoader;
    CreateThreadRequest threadCreator;
    MessagesThreadLoader threadByIdLoader;
    LinearLayout actionsLayout;
    TextView templateButton;
    RelativeLayout emailLayout;
    String threadId;
    String token;
    View headerView;
    /**
     * True while an older page is in flight, so a second scroll to the top cannot start an
     * overlapping request.
     */
    boolean loadingHistory;
    /**
     * Cleared when an older-page request returns 204; after that, reaching the top loads nothing
     * more.
     */
    boolean hasMoreHistory = true;
    String userName;
    /**
     * False while the template screen is open, so onPause keeps the socket connected and its
     * listeners registered during that trip.
     */
    boolean connectionEnabled = true;
    /**
     * Set when onPause removes the listeners, so onResume registers them again.
     */
    boolean listenersRemoved;
    /**
     * Set once loadHistory has connected the socket, so onResume connects it again.
     */
    boolean socketStarted;

    /**
     * Created in the instance initializer below, so it exists before onCreate registers listeners
     * on it.
     */
    Socket socket;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button gets the same discard check as onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Asks for confirmation only when the input holds non-blank text; otherwise it
                // finishes at once.
                if (CommonUtils.isNotNullOrBlank(messageInput.getEditableText().toString())) {

                    AlertDialog.Builder builder;
                    // The two-argument builder with a theme needs Honeycomb or later, so older
                    // devices get the default theme.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        builder = new AlertDialog.Builder(MessagesActivity.this);
                    } else {
                        builder = new AlertDialog.Builder(MessagesActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    }
                    // The positive button is labelled Cancel and only closes the dialog; the
                    // negative Discard button finishes the activity and drops the draft.
                    builder.setMessage("Do you want to discard this post?")
                            .setPositiveButton("Cancel ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });

                    builder.create().show();
                } else {
                    finish();
                }
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    {
        // Instance initializer, run at construction before onCreate. Reconnection is retried up to
        // Integer.MAX_VALUE times, with waits growing from 3 to at most 5 seconds. The URL can be
        // overridden by a system property, and a malformed URI leaves socket null because the
        // exception is swallowed.
        try {
            IO.Options options = new IO.Options();
            options.reconnectionAttempts = Integer.MAX_VALUE;
            options.reconnectionDelay = 3000;
            options.reconnectionDelayMax = 5000;
            socket = IO.socket(System.getProperty("brilatec.socket.url", "https://messaging.services.example"), options);
        } catch (URISyntaxException e) {
        }
    }

    /**
     * Handles "connect", including each automatic reconnect, by subscribing to the thread. Socket
     * callbacks hop to the UI thread because they touch views and lists that the UI thread also
     * uses.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the connection can drop between
                    // the event and the moment the UI thread runs it.
                    if (socket.connected()) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("threadId", threadId);
                            obj.put("userId", currentUser.getId());
                            obj.put("eventId", eventId);
                            obj.put("token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The payload identifies the thread, the user, the event and the session
                        // token; the "subscribed" reply then flushes the queued messages.
                        socket.emit("subscribe", obj);
                    }
                }
            });
        }
    };
    /**
     * Runs after every successful subscribe, so messages composed while offline go out once the
     * thread is joined again.
     */
    private Emitter.Listener subscribedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // resendMessage cancels each message's old 30-second timer, starts a new one
                    // and emits the message again.
                    for (int i = 0; i < pendingMessages.size(); i++) {
                        resendMessage(pendingMessages.get(i));
                    }

                    // Cleared only after the loop, since resendMessage reads entries by index
                    // while the loop is still running.
                    pendingMessages.clear();
                }
            });
        }
    };
    /**
     * Matches an acknowledgement to a locally sent message through the guid stored in that
     * message's footer.
     */
    private Emitter.Listener messageAckListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    JSONObject obj = (JSONObject) args[0];


                    try {
                        // The guid is compared case-insensitively with each footer; all rows in
                        // messages are scanned, not just the newest.
                        String ackGuid = obj.getString("ackGuid");
                        for (int i = 0; i < messages.size(); i++) {
                            Ticker message = messages.get(i);
                            if (ackGuid.equalsIgnoreCase(message.getFooter())) {
                                // Blanking the footer marks the row as acknowledged, so a repeated
                                // ack for the same guid matches nothing.
                                message.setFooter("");
                                // Only rows sent from this screen carry a handler; for those, the
                                // pending timer is cancelled and the unacknowledged flag is
                                // cleared before the list redraws.
                                if (message.getHandler() != null) {
                                    message.getHandler().removeCallbacks(message.getTick());
                                    message.setRunning(false);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // An ack without an ackGuid field is ignored.
                        return;
                    }
                }
            });
        }
    };
    /**
     * Turns a pushed message into a Ticker row and appends it.
     */
    private Emitter.Listener newMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = (JSONObject) args[0];

                    String msgText, timeStamp, senderId, EVENT_NAME, EVENT_ID;
                    int type;

                    try {
                        msgText = obj.optString("text");
                        timeStamp = obj.optString("timestamp");
                        senderId = obj.optString("senderId");
                        // getInt throws when "type" is missing, so such a message is dropped; the
                        // other fields use opt and default to empty strings.
                        type = obj.getInt("type");
                        EVENT_NAME = "";
                        EVENT_ID = "";
                        // Type 2 messages carry data.event, whose id and name are kept in the
                        // row's note and hint. All other types leave both empty.
                        if (type == 2) {
                            JSONObject data = new JSONObject();
                            data = obj.optJSONObject("data");


                            JSONObject event = new JSONObject();
                            event = data.optJSONObject("event");
                            EVENT_NAME = event.optString("name");
                            EVENT_ID = event.optString("id");

                        }
                    } catch (JSONException e) {
                        return;
                    }

                    // Constructor arguments are text, type, timestamp and sender id, the same
                    // order sendMessage uses for its own rows.
                    Ticker t = new Ticker(msgText, type, timeStamp, senderId);
                    t.setNote(EVENT_ID);
                    t.setHint(EVENT_NAME);
                    addMessage(t);
                }
            });
        }
    };

    ProgressBar loadingBar;
    ProgressBar headerProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wires the views, picks one of three ways to resolve the thread, and registers the socket
        // listeners. The socket itself is connected later, in loadHistory.
        setContentView(R.layout.messages_adapter_event_item);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // May be null here; each thread-resolving path below can replace it with the non-current
        // attendee.
        otherUser = (Avatar) getIntent().getSerializableExtra("user");
        token = SessionPrefs.getUserToken(this);
        currentUser = ((BrilatecApplication) getApplication()).getCurrentUser();
        threadId = getIntent().getStringExtra("thread-id");
        Agenda agendaItem = (Agenda) getIntent().getSerializableExtra("thread");


        // Inflated as a list header that holds the spinner shown while an older page loads.
        headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_fragment, null);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.user_bio);
        // On API 19 and above the spinner is tinted with a lighting filter: the RGB multiplier is
        // zero and the orange is added, which turns its colour pixels orange. Older APIs multiply
        // by the orange instead.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            headerProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, resources.getColor(R.color.loader_orange)));
        } else {
            headerProgressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.loader_orange), android.graphics.PorterDuff.Mode.MULTIPLY);
        }


        emailLayout = (RelativeLayout) findViewById(R.id.email);
        loadingBar = (ProgressBar) findViewById(R.id.Sendtoafriend);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            loadingBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, resources.getColor(R.color.loader_orange)));
        } else {
            loadingBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.loader_orange), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        messageList = (ListView) findViewById(R.id.Rate_app);
        // Added before any adapter is set, which older ListView versions require. The header also
        // occupies position 0, shifting every message down by one position.
        messageList.addHeaderView(headerView);
        messageInput = (EditText) findViewById(R.id.events_list);

        emptyView = (TextView) findViewById(R.id.Settings);
        sendButton = (ImageView) findViewById(R.id.event_layout);

        actionsLayout = (LinearLayout) findViewById(R.id.actions);
        templateButton = (TextView) findViewById(R.id.Log_out);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The random UUID becomes the ackGuid; the server echoes it back in "message ack".
                String guid = UUID.randomUUID().toString();
                String text = messageInput.getText().toString().trim();
                sendMessage(guid, text);
                // The input is cleared even when sendMessage ignored blank text.
                messageInput.setText("");
            }
        });

        templateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the socket alive across the trip to the template screen; onActivityResult
                // sets the flag back to true.
                connectionEnabled = false;
                Intent intent = new Intent(MessagesActivity.this, MessagesTemplateActivity.class);
                intent.putExtra("event-name", eventName);
                startActivityForResult(intent, requestCode);
            }
        });
        // Starts with the list shown; the empty view appears only when the first history load
        // returns 204 and nothing has been added since.
        toggleEmptyState(false);
        eventId = SessionPrefs.getEventId(this);
        eventName = SessionPrefs.getEventName(this);


        // An Agenda extra already holds the thread, so history loads at once with no thread
        // request.
        if (agendaItem != null) {
            threadId = agendaItem.getName();
            int len = agendaItem.getAttendees().size();
            for (int i = 0; i < len; i++) {
                Avatar user = agendaItem.getAttendees().get(i);
                // Keeps the last attendee whose id differs from the current user's, so a
                // two-person thread yields the other participant.
                if (!user.getId().equals(currentUser.getId())) {
                    otherUser = user;
                }
            }
            loadHistory();

        } else {


            // With no thread id, the threads shared with otherUser are looked up by that user's
            // id.
            if (CommonUtils.isBlank(threadId)) {
                loadingBar.setVisibility(View.VISIBLE);
                threadByUserLoader = new MessagesThreadsLoader(this, otherUser.getId());
                threadByUserLoader.setListener(new Listener() {
                    @Override
                    public void onComplete() {
                        if (threadByUserLoader.getStatusCode() == 200) {
                            threads = threadByUserLoader.getThreads();
                            // A 200 response takes the first returned thread as this conversation.
                            threadId = threads.get(0).getName();
                            int len = threads.get(0).getAttendees().size();
                            for (int i = 0; i < len; i++) {
                                Avatar user = threads.get(0).getAttendees().get(i);
                                if (!user.getId().equals(currentUser.getId())) {
                                    otherUser = user;
                                    getSupportActionBar().setTitle(otherUser.getName());
                                    // A user who is not visible cannot be messaged, so the compose
                                    // bar is hidden and a toast explains why.
                                    if (!otherUser.isVisible()) {
                                        actionsLayout.setVisibility(View.GONE);
                                        Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + otherUser.getName(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            loadHistory();


                        } else if (threadByUserLoader.getStatusCode() == 204) {
                            // No thread with this user yet, create one
                            loadingBar.setVisibility(View.VISIBLE);
                            // A 204 from the lookup means no thread exists yet; a create request
                            // is sent, and on 200 its thread is handled the same way as a found
                            // one.
                            threadCreator = new CreateThreadRequest(MessagesActivity.this, otherUser.getId());
                            threadCreator.setListener(new Listener() {
                                @Override
                                public void onComplete() {

                                    if (threadCreator.getStatusCode() == 200) {
                                        Agenda agenda = threadCreator.getThread();
                                        // A 200 with no thread in the body leaves the spinner
                                        // running and loads nothing.
                                        if (agenda != null) {
                                            threadId = agenda.getName();
                                            int len = agenda.getAttendees().size();
                                            for (int i = 0; i < len; i++) {
                                                Avatar user = agenda.getAttendees().get(i);
                                                if (!user.getId().equals(currentUser.getId())) {
                                                    otherUser = user;
                                                    getSupportActionBar().setTitle(otherUser.getName());
                                                    if (!otherUser.isVisible()) {
                                                        actionsLayout.setVisibility(View.GONE);
                                                        Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + " " + otherUser.getName(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                            loadHistory();

                                        }
                                    } else {
                                        Toast.makeText(MessagesActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            threadCreator.sendRequest();


                        } else {
                            Toast.makeText(MessagesActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                threadByUserLoader.load();

            } else {
                // A known thread id is fetched to find the other attendee before history loads.
                loadingBar.setVisibility(View.VISIBLE);
                threadByIdLoader = new MessagesThreadLoader(this, threadId);
                threadByIdLoader.setListener(new Listener() {
                    @Override
                    public void onComplete() {
                        if (threadByIdLoader.getStatusCode() == 200) {
                            Agenda agenda = threadByIdLoader.getThread();
                            int len = agenda.getAttendees().size();
                            for (int i = 0; i < len; i++) {
                                Avatar user = agenda.getAttendees().get(i);
                                if (!user.getId().equals(currentUser.getId())) {
                                    otherUser = user;
                                    if (!otherUser.isVisible()) {
                                        actionsLayout.setVisibility(View.GONE);
                                        Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + " " + otherUser.getName(), Toast.LENGTH_SHORT).show();
                                    }
                                    getSupportActionBar().setTitle(otherUser.getName());
                                }
                            }
                            loadHistory();
                        } else {
                            Toast.makeText(MessagesActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                threadByIdLoader.load();
            }
        }
        // Runs straight away, before any loader completes, so it only sees otherUser from the
        // extras or the Agenda. The loader callbacks set the title again once they know the user.
        if (otherUser != null) {
            getSupportActionBar().setTitle(otherUser.getName());
            if (!otherUser.isVisible()) {
                actionsLayout.setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.cannt_msg) + " " + otherUser.getName(), Toast.LENGTH_SHORT).show();
            }
        } else {
            getSupportActionBar().setTitle("");
        }
        // Listeners are registered here, but connect() is first called from loadHistory, so no
        // message arrives before the first page.
        socket.on("connect", connectListener);
        socket.on("subscribed", subscribedListener);
        socket.on("new message", newMessageListener);
        socket.on("message ack", messageAckListener);
    }

    @Override
    protected void onStart() {
        // Logs an analytics event for opening the thread; any exception while building or sending
        // it is ignored, so logging cannot stop the screen from starting.
        super.onStart();
        try {
            Map<String, String> params = new HashMap<String, String>();
            if (CommonUtils.isNotNullOrBlank(eventId)) {
                params.put("Event_Id", eventId);
            }

            params.put("User_Name", userName);
            params.put("User_Id", otherUser.getName());
            FlurryAgent.logEvent("Message_Thread", params);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {

        // When the template screen is not open, the socket is disconnected and every listener
        // detached, so no callback reaches a paused activity.
        if (connectionEnabled) {
            socket.disconnect();
            socket.off("connect", connectListener);
            socket.off("subscribed", subscribedListener);
            socket.off("new message", newMessageListener);
            socket.off("message ack", messageAckListener);
            // Records the detachment so onResume re-registers exactly once and never stacks a
            // second copy of each listener.
            listenersRemoved = true;
        }

        super.onPause();

    }

    @Override
    protected void onResume() {
        // Only restores what onPause removed. On the first resume after onCreate nothing is
        // removed, so the listeners registered there are not added twice.
        super.onResume();
        if (listenersRemoved) {
            listenersRemoved = false;
            socket.on("connect", connectListener);
            socket.on("subscribed", subscribedListener);
            socket.on("new message", newMessageListener);
            socket.on("message ack", messageAckListener);
            // Reconnects only if loadHistory has already connected once; before the first page
            // arrives, loadHistory still owns the first connect.
            if (socketStarted) {
                socket.connect();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is restored for any result, including a cancel, so the next pause disconnects
        // normally.
        if (requestCode == this.requestCode) {
            connectionEnabled = true;

            if (data != null) {
                String template = data.getStringExtra("template");
                if (template != null) {
                    // A chosen template replaces the current draft rather than being appended to
                    // it.
                    messageInput.setText(template);
                }
            }
        }
    }


    /**
     * Switches between the message list and the empty-state text; exactly one of the two is
     * visible after each call.
     */
    private void toggleEmptyState(boolean isEmpty) {
        if (isEmpty) {
            messageList.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);
        } else {
            messageList.setVisibility(View.VISIBLE);

            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Emits a message, or queues it while the socket is disconnected, and shows it at once with a
     * 30-second acknowledgement timer.
     */
    public final void sendMessage(String guid, String text) {
        // Blank or whitespace-only text does nothing: no row, no emit and no analytics event.
        if (!CommonUtils.isBlank(text)) {

            JSONObject obj = new JSONObject();
            String timeStamp = "";
            try {
                obj.put("text", text);
                obj.put("senderId", currentUser.getId());
                obj.put("token", token);
                obj.put("ackGuid", guid);
                TimeZone tz = TimeZone.getTimeZone("UTC");
                // The literal Z in the pattern is correct only because the formatter's zone is set
                // to UTC on the next line. The result has millisecond precision, ending in
                // something like T14:05:09.042Z.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(tz);
                String nowAsISO = df.format(new Date());
                obj.put("timestamp", nowAsISO);
                timeStamp = nowAsISO;
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Type 1 marks a locally sent text row. Its footer keeps the guid until the matching
            // ack blanks it.
            final Ticker t = new Ticker(text, 1, timeStamp, currentUser.getId());
            t.setFooter(guid);
            // Flag the message if no ack arrives within 30 seconds
            final Handler h = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    t.setRunning(true);
                    adapter.notifyDataSetChanged();
                }
            };
            h.postDelayed(runnable, 30000);
            // The handler and runnable are stored on the row so the ack listener and resendMessage
            // can cancel this exact timer.
            t.setHandler(h);
            t.setTick(runnable);

            // The message is shown at once either way. When socket.connected() is false it waits in
            // pendingMessages for the next "subscribed".
            if (!socket.connected()) {
                pendingMessages.add(t);
            } else {
                socket.emit("new message", obj);
            }
            Map<String, String> params = new HashMap<String, String>();

            if (CommonUtils.isNotNullOrBlank(eventId)) {
                params.put("Event_Id", eventId);
            }
            params.put("User_Id", userName);

            // Logs a "New_Message" analytics event with the event, the sender and the other user's
            // name.
            params.put("User_Name", otherUser.getName());
            params.put("sender_id", currentUser.getId());

            FlurryAgent.logEvent("New_Message", params);

            // Appended before any ack arrives; acknowledgement only changes how the existing row
            // is drawn.
            addMessage(t);
        }
    }

    /**
     * Appends one row and scrolls to it, creating the adapter lazily if no history page has done
     * so yet.
     */
    void addMessage(Ticker message) {

        toggleEmptyState(false);
        messages.add(message);

        if (adapter == null) {

            // The adapter receives the messages list itself, so later additions only need
            // notifyDataSetChanged.
            adapter = new EventUsersAdapter(this, messages, eventId, eventName, otherUser, threadId);
            messageList.setAdapter(adapter);
            adapter.setListener(this);
            scrollToBottom();
        } else {

            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    void scrollToBottom() {
        // Because the header sits at position 0, messages.size() is the last row. With 10
        // messages, positions 1 to 10 are messages and 10 is the newest.
        messageList.smoothScrollToPosition(messages.size());
    }

    /**
     * Starts the first history page. The same listener also handles older pages: a non-blank since
     * id on the finished loader selects the older-page branch.
     */
    void loadHistory() {
        loadingBar.setVisibility(View.VISIBLE);
        historyLoader = new MessagesLoader(this, threadId);
        historyLoader.setListener(new Listener() {
            @Override
            public void onComplete() {

                // Only older-page loaders carry a since id, so this branch prepends a page while
                // keeping the user's place in the list.
                if (CommonUtils.isNotNullOrBlank(historyLoader.getSinceMessageId())) {
                    loadingHistory = false;
                    if (historyLoader.getStatusCode() == 200) {
                        if (historyLoader.getMessages() != null) {
                            // The page is inserted at index 0, so it must hold messages older than
                            // everything already shown.
                            messages.addAll(0, historyLoader.getMessages());

                            // Position and pixel offset are captured before the refresh; after
                            // notifyDataSetChanged the old values would point at the inserted
                            // rows.
                            int currentPosition = messageList.getFirstVisiblePosition();
                            int top = 0;
                            if (messageList.getChildAt(0) != null) {
                                // Measured from the list's top padding so setSelectionFromTop
                                // restores the same visual gap.
                                top = messageList.getChildAt(0).getTop() - messageList.getPaddingTop();
                            }
                            adapter.notifyDataSetChanged();

                            // Shifts by the rows the page added. For example, with a 20-row page
                            // a row at position 1 with offset -5 is at position 21 after the
                            // refresh and is kept at offset -5.
                            messageList.setSelectionFromTop(currentPosition + historyLoader.getMessages().size(), top);

                        }
                    } else if (historyLoader.getStatusCode() == 204) {
                        hasMoreHistory = false;
                    } else {
                        Toast.makeText(MessagesActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                    }
                    headerProgressBar.setVisibility(View.GONE);

                } else {
                    // First-page branch: it fills the list, arms paging and connects the socket.
                    if (historyLoader.getStatusCode() == 200) {
                        if (historyLoader.getMessages() != null) {
                            if (adapter == null) {
                                // With no adapter yet, the loader's list becomes the backing list.
                                // If a message arrived or was sent first, the page is prepended to
                                // the existing list and the adapter's user is refreshed.
                                messages = historyLoader.getMessages();
                                adapter = new EventUsersAdapter(MessagesActivity.this, messages, eventId, eventName, otherUser, threadId);
                                messageList.setAdapter(adapter);
                                adapter.setListener(MessagesActivity.this);
                            } else {
                                messages.addAll(0, historyLoader.getMessages());
                                adapter.setUser(otherUser);
                                adapter.notifyDataSetChanged();
                            }
                            // The listener itself is captured so every older-page loader reports
                            // back to this same code, which then takes the since-id branch.
                            final Listener historyListener = this;
                            // Posted so the scroll and the scroll listener run after the list has
                            // laid out the new rows; the first scroll to the bottom therefore
                            // cannot trigger paging.
                            messageList.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToBottom();
                                    // Load older messages when the list is scrolled back to the top
                                    messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        private int previousFirstVisible;


                                        @Override
                                        public void onScrollStateChanged(AbsListView absListView, int i) {

                                        }

                                        @Override
                                        public void onScroll(AbsListView absListView, int firstVisibleItem, int i2, int i3) {

                                            // Pages only while scrolling upward, when the first
                                            // visible position decreases, and only on reaching
                                            // position 0, the header.
                                            if (previousFirstVisible > firstVisibleItem) {
                                                if (firstVisibleItem == 0) {

                                                    if (loadingHistory == false && hasMoreHistory) {
                                                        headerProgressBar.setVisibility(View.VISIBLE);
                                                        loadingHistory = true;
                                                        // The first message's getStartText value is passed
                                                        // as the cursor for the older page; the list is
                                                        // non-empty here because this listener is installed
                                                        // only after a page with messages.
                                                        historyLoader = new MessagesLoader(MessagesActivity.this, threadId, messages.get(0).getStartText());
                                                        historyLoader.setListener(historyListener);
                                                        historyLoader.load();
                                                    }
                                                }
                                            }
                                            previousFirstVisible = firstVisibleItem;

                                        }
                                    });
                                }
                            });
                        }
                    } else if (historyLoader.getStatusCode() == 204) {
                        // A 204 on the first page shows the empty state only if nothing has been
                        // sent or received meanwhile.
                        if (messages.size() == 0) {
                            toggleEmptyState(true);
                        }
                    } else {
                        Toast.makeText(MessagesActivity.this, R.string.retry_msg, Toast.LENGTH_SHORT).show();
                    }
                    // The socket is connected only when the other user is visible; socketStarted
                    // then lets onResume reconnect after a pause.
                    if (otherUser.isVisible()) {
                        socket.connect();
                        socketStarted = true;
                    }
                    // The full-screen spinner is hidden for every first-page outcome, while older
                    // pages use the header spinner instead.
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
        historyLoader.load();
    }


    /**
     * Re-emits an existing row under its original guid so the ack listener can still match it. The
     * row is not added to messages again.
     */
    public final void resendMessage(final Ticker t) {
        // Cancels the previous attempt's timer first, so only the timer started below can flag
        // this row.
        t.getHandler().removeCallbacks(t.getTick());

        JSONObject obj = new JSONObject();
        try {
            obj.put("text", t.getLabel());
            obj.put("senderId", currentUser.getId());
            obj.put("token", token);
            obj.put("ackGuid", t.getFooter());
            TimeZone tz = TimeZone.getTimeZone("UTC");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(tz);
            // Each attempt gets a fresh UTC timestamp; the row keeps the timestamp it was created
            // with.
            String nowAsISO = df.format(new Date());
            obj.put("timestamp", nowAsISO);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final Handler h = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                t.setRunning(true);
                adapter.notifyDataSetChanged();
            }
        };
        h.postDelayed(runnable, 30000);
        t.setHandler(h);
        t.setTick(runnable);

        // A resend while disconnected goes back into pendingMessages and is retried after the next
        // "subscribed".
        if (!socket.connected()) {
            pendingMessages.add(t);
        } else {
            socket.emit("new message", obj);
        }
        Map<String, String> params = new HashMap<String, String>();
        if (CommonUtils.isNotNullOrBlank(eventId)) {
            params.put("Event_Id", eventId);
        }
        params.put("User_Id", userName);
        params.put("User_Name", otherUser.getName());
        params.put("sender_id", currentUser.getId());
        FlurryAgent.logEvent("New_Message", params);

    }


    @Override
    public final void onDismiss(Ticker ticker) {
        // The adapter calls this to retry a message that was flagged as unacknowledged.
        resendMessage(ticker);
    }


    @Override
    public void onBackPressed() {
        // Same discard confirmation as the up button. Without a non-blank draft the default back
        // behaviour runs.
        if (CommonUtils.isNotNullOrBlank(messageInput.getEditableText().toString())) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(this);
            } else {
                builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            }
            builder.setMessage("Do you want to discard this message?")
                    .setPositiveButton("Cancel ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }
}
