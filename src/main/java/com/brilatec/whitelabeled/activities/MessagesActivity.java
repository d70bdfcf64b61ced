/*
 * Implements the chat screen for one message thread between the logged-in user and another
 * participant. onCreate works out the thread in one of three ways. It may use a thread object
 * passed in the intent, look one up by recipient (creating it when the server answers 204), or
 * fetch one by id. Each path ends in callMessages, which loads the history over REST and then
 * connects a socket.io client. On connect the screen emits "subscribe", and the "subscribed" event
 * flushes messages that were queued while offline. Send and ReSend emit "new message" tagged with
 * a random ackGuid and arm a 30-second handler that flags the message for retry; a matching
 * "message ack" reaches cancelTimer, which disarms it. The messages list backs mAdapter and is
 * shared by every path. Socket listeners are detached in onPause and reattached in onResume,
 * except while the template picker is open.
 */
package com.brilatec.whitelabeled.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.adapter.MessagesAdapter;
import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.Message;
import com.brilatec.whitelabeled.data.MessageThread;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.retrofitservices.CreateMessagesThreadsService;
import com.brilatec.whitelabeled.retrofitservices.GetMessagesService;
import com.brilatec.whitelabeled.retrofitservices.GetMessagesSingleThreadService;
import com.brilatec.whitelabeled.retrofitservices.GetMessagesThreadsService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;
import com.flurry.android.FlurryAgent;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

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

/**
 * Implements the adapter callback so that the adapter's retry action on a message comes back to
 * sendMessage, which re-emits it.
 */
public class MessagesActivity extends KitkatStatusBarActivity implements ApplicationConstants,MessagesAdapter.messageAdapterCallback {

    /**
     * One socket per activity instance, built in the initializer below before onCreate runs, and
     * reused across pause and resume.
     */
    private Socket mSocket;
    /**
     * Request code for the template picker; onActivityResult only handles results that carry this
     * code.
     */
    int REQUEST_TEMPLATE=2;

    {
        // Instance initializers run in textual order on construction. If the URI is malformed, the
        // exception is swallowed and mSocket stays null.
        try {
            IO.Options opts = new IO.Options();
            opts.reconnectionAttempts = Integer.MAX_VALUE; // Number of reconnection attempts before give up
            opts.reconnectionDelay = 3000; // Initial delay
            opts.reconnectionDelayMax = 5000; //Max delay
            // The endpoint is read from the brilatec.socket.url system property, with a built-in
            // default when the property is absent.
            mSocket = IO.socket(System.getProperty("brilatec.socket.url", "https://messaging.services.example"),opts);
        } catch (URISyntaxException e) {
        }
    }

    {
        // Socket.io delivers events off the main thread, so every listener here moves its work
        // onto the UI thread before touching views or the shared lists.
        onConnect=new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Connection state is checked again on the UI thread because it can change
                        // between the event firing and this runnable running.
                        if(mSocket.connected())
                            attemptLogin();
                    }
                });
            }
        };
    }

    {
        // Fires once the server confirms the subscription sent by attemptLogin; at that point the
        // messages queued while disconnected are pushed out.
        onSubscribe=new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("event", "subscripe");
                        Log.i("tempMessages",""+tempMessages.size());

                        // ReSend removes each queued message's pending retry callback, arms a new
                        // one and emits the message with its original ackGuid. The queue is then
                        // emptied.
                        for (int i=0;i<tempMessages.size();i++){
                            ReSend(tempMessages.get(i));
                        }
                        tempMessages.clear();

                    }
                });
            }
        };
    }

    {
        onMessageAck=new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first event argument is taken to be the JSON payload; the cast
                        // throws if the server sends anything else.
                        JSONObject data = (JSONObject) args[0];
                        Log.i("onMessageAck", data.toString());
                        try {
                            // A payload without ackGuid makes getString throw, so the ack is
                            // dropped and the message's retry timer keeps running.
                            String ackGuid = data.getString("ackGuid");
                            cancelTimer(ackGuid);
                        } catch (JSONException e) {
                            return;
                        }
                    }
                });
            }
        };
    }

    {
        // Turns an incoming "new message" payload into a Message. optString yields "" for absent
        // keys, but getInt throws when "type" is missing, and the whole message is then discarded.
        onNewMessage=new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];
                        Log.i("msg", data.toString());
                        String messageText;
                        String timestamp;
                        String senderId;
                        int type;

                        String eventId = "";
                        String eventName = "";
                        try {
                            messageText = data.optString("text");
                            timestamp = data.optString("timestamp");
                            senderId = data.optString("senderId");
                            type = data.getInt("type");
                            // Type 2 messages carry the related event
                            if (type == 2) {
                                // Reads data.event.name and data.event.id; if "data" or "event" is
                                // absent, optJSONObject returns null and the next call throws a
                                // NullPointerException rather than a JSONException.
                                JSONObject temp = new JSONObject();
                                temp = data.optJSONObject("data");
                                JSONObject events = new JSONObject();
                                events = temp.optJSONObject("event");
                                eventName = events.optString("name");
                                eventId = events.optString("id");
                            }
                        } catch (JSONException e) {
                            return;
                        }
                        // For types other than 2, the event id and name stay as empty strings.
                        Message messageobj = new Message(messageText, type, timestamp, senderId);
                        messageobj.setEventId(eventId);
                        messageobj.setEventName(eventName);
                        // Incoming messages are appended at the end of the list and the view
                        // scrolls down, the same path as locally sent ones.
                        addMessage(messageobj);
                    }
                });
            }
        };
    }
    /**
     * These fields have no initializer, so the values assigned by the initializer blocks above are
     * kept rather than reset.
     */
    private Emitter.Listener onConnect;
    private Emitter.Listener onSubscribe;
    private Emitter.Listener onMessageAck;
    private Emitter.Listener onNewMessage;


    EditText messageEdittext;
    LinearLayout actions;

    RelativeLayout parent;
    /**
     * The Up button finishes the screen at once when the draft is empty. Otherwise it asks first:
     * "Cancel" only dismisses the dialog, and "Discard" finishes. Returning true marks the event
     * as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (UtilFunctions.stringIsNotEmpty(messageEdittext.getEditableText().toString())) {
                    AlertDialog.Builder builder;
                    // The two-argument builder with a theme is only used from API 11 upward.
                    if (Build.VERSION.SDK_INT < 11) {
                        builder = new AlertDialog.Builder(this);
                    } else {
                        builder = new AlertDialog.Builder(this, 3);
                    }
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
                } else {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The other participant. It may start from the intent extra and is replaced once a thread's
     * participant list is known.
     */
    User recipient;
    String recipientId;
    GetMessagesService messagesService;

    /**
     * Scans every message for the acked guid, compared case-insensitively. A match has its guid
     * cleared so a repeated ack finds nothing, its pending retry callback removed and its retry
     * flag reset. The adapter is refreshed only when a timer was attached. The cost is linear in
     * the number of messages: with 200 messages, each ack checks all 200.
     */
    public void cancelTimer(String uuid){
        for (int i=0;i<messages.size();i++){
            Message msg=messages.get(i);
            if(uuid.equalsIgnoreCase(msg.getAckGuid())) {
                msg.setAckGuid("");
                if (msg.getTimer() != null) {
                    msg.getTimer().removeCallbacks(msg.getCallback());
                    msg.setRetry(false);
                    mAdapter.notifyDataSetChanged();
                    Log.i("cancel","cancel");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before any service starts, because the async callbacks below use loader,
        // actions and the list view that it looks up.
        setContentView(R.layout.messaging_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // May be null when the screen is opened with a thread or a thread id instead of a user.
        recipient = (User) getIntent().getSerializableExtra("user");
        userToken = UserSession.restoreUserToken(this);
        loggedin = ((BrilatecApplication) getApplication()).getLoggedInUser();
        threadId = getIntent().getStringExtra("thread-id");
        MessageThread thread = (MessageThread) getIntent().getSerializableExtra("thread");

        init();
        showEmpty(false);
        // Three starting cases: a full thread object loads messages straight away; no thread id
        // means looking up the thread by recipient; otherwise the thread is fetched by its id.
        if (thread != null) {
            threadId = thread.getId();
            eventId = thread.getLastEventId();
            eventName = thread.getLastEventName();
            int partSize = thread.getParticipants().size();
            // Picks the participant whose id differs from the logged-in user's. If several differ,
            // the last one wins; in a two-person thread it is the other person.
            for (int i = 0; i < partSize; i++) {
                User part = thread.getParticipants().get(i);
                if (!part.getId().equals(loggedin.getId()))
                    recipient = part;
            }
            callMessages();
        } else if (UtilFunctions.stringIsEmpty(threadId)) {
            eventId = getIntent().getStringExtra("event-id");
            eventName = getIntent().getStringExtra("event-name");

            loader.setVisibility(View.VISIBLE);
            // This branch reads recipient.getId(), so it relies on the "user" extra being present.
            threadService = new GetMessagesThreadsService(this, recipient.getId());
            threadService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                @Override
                public void onTaskFinishedListener() {
                    // 200 means at least one thread exists with this recipient, and the first one
                    // returned is used. An event id passed in the intent takes priority over the
                    // thread's last event.
                    if (threadService.getStatusErrorFlag() == 200) {
                        threads = threadService.getThreads();
                        threadId = threads.get(0).getId();
                        if (UtilFunctions.stringIsEmpty(eventId)) {
                            eventId = threads.get(0).getLastEventId();
                            eventName = threads.get(0).getLastEventName();
                        }
                        int partSize = threads.get(0).getParticipants().size();
                        for (int i = 0; i < partSize; i++) {
                            User part = threads.get(0).getParticipants().get(i);
                            if (!part.getId().equals(loggedin.getId())) {
                                recipient = part;
                                getSupportActionBar().setTitle(recipient.getDisplayName());
                                if (!recipient.isAllowingMessaging()) {
                                    actions.setVisibility(View.GONE);
                                    Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + recipient.getDisplayName(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        callMessages();
                    } else if (threadService.getStatusErrorFlag() == 204) {
                        loader.setVisibility(View.VISIBLE);
                        createThreadService = new CreateMessagesThreadsService(MessagesActivity.this, recipient.getId());
                        createThreadService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                            @Override
                            public void onTaskFinishedListener() {
                                if (createThreadService.getStatusErrorFlag() == 200) {
                                    MessageThread thread = createThreadService.getThread();
                                    // If the create call succeeds but returns no thread, the
                                    // loader stays visible and nothing is loaded.
                                    if (thread != null) {
                                        threadId = thread.getId();
                                        int partSize = thread.getParticipants().size();
                                        for (int i = 0; i < partSize; i++) {
                                            User part = thread.getParticipants().get(i);
                                            if (!part.getId().equals(loggedin.getId())) {
                                                recipient = part;
                                                getSupportActionBar().setTitle(recipient.getDisplayName());
                                                if (!recipient.isAllowingMessaging()) {
                                                    actions.setVisibility(View.GONE);
                                                    Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + " " + recipient.getDisplayName(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                        callMessages();
                                    }
                                } else {
                                    Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        createThreadService.execute();
                    } else {
                        Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            threadService.execute();
        } else {
            // Only the id is known here, so the thread is fetched to learn its participants and
            // last event before the messages are loaded.
            loader.setVisibility(View.VISIBLE);
            singleThreadService = new GetMessagesSingleThreadService(MessagesActivity.this, threadId);
            singleThreadService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                @Override
                public void onTaskFinishedListener() {
                    if (singleThreadService.getStatusErrorFlag() == 200) {
                        MessageThread thread = singleThreadService.getThread();
                        if (UtilFunctions.stringIsEmpty(eventId)) {
                            eventId = thread.getLastEventId();
                            eventName = thread.getLastEventName();
                        }
                        int partSize = thread.getParticipants().size();
                        for (int i = 0; i < partSize; i++) {
                            User part = thread.getParticipants().get(i);
                            if (!part.getId().equals(loggedin.getId())) {
                                recipient = part;
                                if (!recipient.isAllowingMessaging()) {
                                    actions.setVisibility(View.GONE);
                                    Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + " " + recipient.getDisplayName(), Toast.LENGTH_SHORT).show();
                                }
                                getSupportActionBar().setTitle(recipient.getDisplayName());
                            }
                        }
                        callMessages();
                    } else {
                        Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            singleThreadService.execute();
        }


        // Runs straight after the async services are started, so it only sees a recipient from the
        // intent or the thread extra; the callbacks set the title again once the thread arrives.
        if(recipient!=null){
                getSupportActionBar().setTitle(recipient.getDisplayName());
                if (!recipient.isAllowingMessaging()) {
                    actions.setVisibility(View.GONE);
                    Toast.makeText(MessagesActivity.this, getString(R.string.cannt_msg) + " " + recipient.getDisplayName(), Toast.LENGTH_SHORT).show();
                }
        }else
            getSupportActionBar().setTitle("");
        // Listeners are registered now, but the socket is not connected until callMessages
        // finishes its first load and the recipient allows messaging.
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on("subscribed", onSubscribe);
        mSocket.on("new message", onNewMessage);
        mSocket.on("message ack",onMessageAck);


    }

    CreateMessagesThreadsService createThreadService;
    GetMessagesThreadsService threadService;
    GetMessagesSingleThreadService singleThreadService;
    String threadId;
    String eventId;
    String eventName;
    /**
     * Holds the list from GetMessagesThreadsService; only its first element is used.
     */
    ArrayList<MessageThread> threads;

    /**
     * Logs a Message_Thread analytics event each time the screen starts. Any exception, including
     * a still-null recipient, is caught and ignored so analytics do not interrupt the screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            if(UtilFunctions.stringIsNotEmpty(eventId))
                articleParams.put("Event_Id", eventId);
            articleParams.put("User_Id", recipient.getId());
            articleParams.put("User_Name", recipient.getDisplayName());
            FlurryAgent.logEvent("Message_Thread", articleParams);
        }catch(Exception ex){

        }
    }

    /**
     * Cleared while the template picker is open, so that onPause keeps the socket connected and
     * its listeners attached during that round trip.
     */
    boolean unScubscribe=true;
    @Override
    protected void onPause() {
        if(unScubscribe) {
            // Disconnecting and detaching listeners here means no event can arrive while the
            // activity is not in the foreground.
            mSocket.disconnect();
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off("subscribed", onSubscribe);
            mSocket.off("new message", onNewMessage);
            mSocket.off("message ack", onMessageAck);
            // Tells onResume that the listeners were detached and must be attached again.
            socketPaused=true;
        }
        super.onPause();
    }

    boolean socketPaused=false;
    /**
     * Set once callMessages has opened the connection. onResume reconnects only when this is true,
     * so resuming before the history has loaded does not connect early.
     */
    boolean socketStarted=false;
    @Override
    protected void onResume() {
        super.onResume();
        if(socketPaused) {
            socketPaused=false;
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on("subscribed", onSubscribe);
            mSocket.on("new message", onNewMessage);
            mSocket.on("message ack", onMessageAck);
            if(socketStarted)
                mSocket.connect();
        }
    }

    View header;
    ProgressBar headerLoader;
    /**
     * Looks up the views and builds the list header: a progress bar shown at the top while an
     * older page loads. Also wires the send and template buttons.
     */
    private void init(){

        header = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.loader, null);
        headerLoader = (ProgressBar) header.findViewById(R.id.progressbar);
        // On KitKat and later, a LightingColorFilter with a multiply of 0xFF000000 zeroes the RGB
        // channels, so every pixel takes the yellow add colour. Older versions tint with a
        // MULTIPLY filter instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            headerLoader.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, res.getColor(R.color.yellow)));
        else
            headerLoader.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);

        parent=(RelativeLayout)findViewById(R.id.parent);
         loader=(ProgressBar)findViewById(R.id.messages_progressbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            loader.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, res.getColor(R.color.yellow)));
        else
            loader.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);

        messagesListview=(ListView)findViewById(R.id.messages_list);
        // The header is added before any adapter is set, which older Android versions require. It
        // takes list position 0, which shifts every message down by one position.
        messagesListview.addHeaderView(header);
        messageEdittext=(EditText)findViewById(R.id.message_edittext);
        emptyView=(TextView)findViewById(R.id.message_empty);

        sendMessage=(ImageView)findViewById(R.id.send_message);

        actions=(LinearLayout)findViewById(R.id.actions);
        addTemplate=(TextView)findViewById(R.id.add_template);

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh random UUID per send is the ackGuid the server echoes back in "message
                // ack"; cancelTimer matches on it.
                UUID ackGuid = UUID.randomUUID();
                String ackGuidString=ackGuid.toString();
                Log.i("uuid",""+ackGuidString);

                String message = messageEdittext.getText().toString().trim();
                // The text is trimmed and Send ignores empty text, but the field is cleared in
                // both cases.
                Send(ackGuidString,message);
                messageEdittext.setText("");
            }
        });
        addTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the socket alive while the picker is in front; onActivityResult turns this
                // back on.
                unScubscribe=false;
                Intent i=new Intent(MessagesActivity.this,MessagesTemplateActivity.class);
                i.putExtra("event-name",eventName);
                startActivityForResult(i, REQUEST_TEMPLATE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){

        // The flag is restored even if the picker returns no data. A returned template replaces
        // the current draft rather than being appended to it.
        if(requestCode==REQUEST_TEMPLATE){
            unScubscribe=true;
            if(intent!=null){
            String template = intent.getStringExtra("template");
            if(template!=null){
                messageEdittext.setText(template);
            }
                }
        }
    }

    TextView emptyView;

    /**
     * Swaps the message list and the empty-state text; exactly one of the two is visible after
     * each call.
     */
    private void showEmpty(boolean show){
        if(show) {
            messagesListview.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            messagesListview.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        }
    }

    User loggedin;
    String userToken;
    /**
     * Backs the adapter. callMessages may replace this list with the service's list on first load
     * when no adapter exists yet.
     */
    ArrayList<Message> messages=new ArrayList<Message>();

    /**
     * Builds the outgoing payload with the sender, token, ackGuid and a UTC timestamp in ISO-8601
     * form with milliseconds. It arms a 30-second retry flag and then either emits the payload or
     * queues the message. The message is shown locally at once, before any ack arrives.
     */
    public void Send(String ackGuidString,String message) {
        if (!UtilFunctions.stringIsEmpty(message)) {
            JSONObject msg=new JSONObject();
            String nowAsISO="";
            try {
                msg.put("text",message);
                msg.put("senderId",loggedin.getId());
                msg.put("token",userToken);
                msg.put("ackGuid",ackGuidString);


                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(tz);
                 nowAsISO = df.format(new Date());
                msg.put("timestamp",nowAsISO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("new message",ackGuidString);

            // Local outgoing messages are created with type 1. If the JSON build failed before the
            // timestamp was formatted, the timestamp is empty.
            final Message messageobj = new Message(message, 1, nowAsISO, loggedin.getId());
             messageobj.setAckGuid(ackGuidString);
            // The Handler is created on the main thread, because Send runs from a click or a
            // UI-thread callback, so the retry callback also runs there and can refresh the
            // adapter.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    messageobj.setRetry(true);
                    mAdapter.notifyDataSetChanged();
                }
            };
            // Offer a retry if no ack arrives within 30 seconds
            handler.postDelayed(r, 30000);
            messageobj.setTimer(handler);
            messageobj.setCallback(r);

            // While offline the message is queued and sent when "subscribed" next fires. Its
            // 30-second timer is already running, so it can be flagged for retry before it is
            // sent.
            if(!mSocket.connected()) {
                tempMessages.add(messageobj);
            }
            else {
                mSocket.emit("new message", msg);
            }

            // Logged as a New_Message analytics event; the event id is included only when one is
            // known.
            Map<String, String> articleParams = new HashMap<String, String>();
            if(UtilFunctions.stringIsNotEmpty(eventId))
                articleParams.put("Event_Id", eventId);
            articleParams.put("User_Id", recipient.getId());
            articleParams.put("User_Name", recipient.getDisplayName());
            articleParams.put("sender_id", loggedin.getId());
            FlurryAgent.logEvent("New_Message", articleParams);

            // Also creates the adapter if this is the first message and no history has loaded yet.
            addMessage(messageobj);
        }
    }

    ListView messagesListview;
    ImageView sendMessage;
    ProgressBar loader;
    TextView addTemplate;
    /**
     * Shows the list, appends the message and scrolls to the bottom. The first call creates and
     * attaches the adapter over the shared messages list; later calls only refresh it.
     */
    private void addMessage(Message message){
        showEmpty(false);
        messages.add(message);
        if (mAdapter == null) {
            mAdapter = new MessagesAdapter(MessagesActivity.this, 0, messages,eventId,eventName, recipient, threadId);
            messagesListview.setAdapter(mAdapter);
            mAdapter.setCallback(MessagesActivity.this);
            scrollToBottom();
        } else {
            mAdapter.notifyDataSetChanged();
            scrollToBottom();
        }

    }


    /**
     * MoreRunning lets only one older-page request run at a time. more turns false once a page
     * request returns 204, which stops further paging.
     */
    boolean MoreRunning=false;
    MessagesAdapter mAdapter;
    ArrayList<Message> tempMessages=new ArrayList<Message>();
    boolean more=true;

    /**
     * Sends the subscription for this thread. It is called from onConnect, so every reconnect
     * subscribes again and the "subscribed" reply flushes the queue.
     */
    private void attemptLogin(){
        Log.i("login", "login");
        JSONObject sub = new JSONObject();
        try {
            sub.put("threadId",threadId);
            sub.put("userId",loggedin.getId());
            sub.put("eventId",eventId);
            // JSONObject.put with a null value removes the key, so a missing eventId is left out
            // of the payload rather than sent as null.
            sub.put("token",userToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("sub",""+threadId);
        mSocket.emit("subscribe", sub);
    }

    /**
     * The header takes position 0, so the last message sits at position messages.size(); with 10
     * messages, the last one is at position 10.
     */
    private void scrollToBottom() {
        messagesListview.smoothScrollToPosition(messages.size());
    }



    /**
     * One listener handles both the first load and older pages. A non-empty getTimestamp() on the
     * service is taken to mean a page request; otherwise the call is treated as the initial load.
     */
    void callMessages() {
        loader.setVisibility(View.VISIBLE);
        messagesService = new GetMessagesService(MessagesActivity.this, threadId);
        messagesService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
            @Override
            public void onTaskFinishedListener() {
                if (UtilFunctions.stringIsNotEmpty(messagesService.getTimestamp())) {
                    MoreRunning = false;
                    if (messagesService.getStatusErrorFlag() == 200) {
                        if (messagesService.getMessages() != null) {
                            // Older messages are inserted at the front of the shared list, so the
                            // adapter sees them without being rebuilt.
                            messages.addAll(0, messagesService.getMessages());
// Remember its current position.
                            int index = messagesListview.getFirstVisiblePosition();
                            View v = messagesListview.getChildAt(0);
                            // Pixel offset of the top visible row below the list padding, or 0
                            // when no row is laid out yet.
                            int i = (v == null) ? 0 : (v.getTop() - messagesListview.getPaddingTop());
                            mAdapter.notifyDataSetChanged();
                            // Keeps the row the user was reading at the same pixel offset after
                            // older messages are prepended. The index is moved down by the number
                            // of rows added.
                            messagesListview.setSelectionFromTop(index + messagesService.getMessages().size(), i);
                        }
                    } else if (messagesService.getStatusErrorFlag() == 204) {
                        // No older messages remain, so further scroll-to-top events stop
                        // requesting pages.
                        more = false;
                    } else {
                        Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

                    }
                    // The header loader is hidden after every page response, whether it succeeded
                    // or failed.
                    headerLoader.setVisibility(View.GONE);
                } else {
                    if (messagesService.getStatusErrorFlag() == 200) {
                        if (messagesService.getMessages() != null) {
                            if (mAdapter == null) {
                                // On first load the service's list becomes the shared messages
                                // list, and the adapter is created here unless addMessage has
                                // already made one.
                                messages = messagesService.getMessages();
                                mAdapter = new MessagesAdapter(MessagesActivity.this, 0, messages,eventId,eventName, recipient, threadId);
                                messagesListview.setAdapter(mAdapter);
                                mAdapter.setCallback(MessagesActivity.this);
                            } else {
                                // Messages added locally before the history arrived (from the
                                // socket or from sending) stay after the history.
                                messages.addAll(0, messagesService.getMessages());
                                mAdapter.setRecipient(recipient);
                                mAdapter.notifyDataSetChanged();
                            }
                            // Older pages are handled by this same listener
                            final OnTaskFinishedListener pageListener = this;
                            // Posting defers the scroll until the list has laid out the new data.
                            // The paging scroll listener is only attached after a first load that
                            // returned messages.
                            messagesListview.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToBottom();
                                    messagesListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                                        private int mLastFirstVisibleItem;

                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                        }

                                        @Override
                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                            if (mLastFirstVisibleItem < firstVisibleItem) {
                                            }
                                            // An upward scroll that brings position 0, the header,
                                            // into view requests the page older than the first
                                            // message's timestamp. For example, moving
                                            // firstVisibleItem from 2 to 0 triggers a request,
                                            // while sitting at 0 without moving does not.
                                            if (mLastFirstVisibleItem > firstVisibleItem) {
                                                if(firstVisibleItem==0) {
                                                    if (!MoreRunning && more) {
                                                        headerLoader.setVisibility(View.VISIBLE);
                                                        MoreRunning = true;
                                                        // Reassigning messagesService lets the shared
                                                        // listener read the results of this page request
                                                        // when it completes.
                                                        messagesService = new GetMessagesService(MessagesActivity.this, threadId, messages.get(0).getTimestamp());
                                                        messagesService.setOnTaskFinishedListener(pageListener);
                                                        messagesService.execute();
                                                    }
                                                }

                                            }
                                            mLastFirstVisibleItem = firstVisibleItem;
                                        }
                                    });
                                }
                            });
                        }
                    } else if (messagesService.getStatusErrorFlag() == 204) {
                        // 204 on the first load shows the empty state only when nothing has been
                        // added locally in the meantime.
                        if(messages.size()==0) {
                            showEmpty(true);

                        }
                    } else {
                        Toast.makeText(MessagesActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();

                    }
                    // The socket connects after the first load finishes, whatever its status, and
                    // only when the recipient accepts messages; otherwise the screen stays
                    // read-only.
                    if (recipient.isAllowingMessaging()) {
                        socketStarted = true;
                        mSocket.connect();
                    }
                    loader.setVisibility(View.GONE);
                }
            }
        });
        messagesService.execute();
    }


    /**
     * Re-emits an existing message with its original ackGuid, so a later ack still matches it in
     * cancelTimer. Only the payload timestamp is refreshed; the Message's own timestamp is
     * unchanged. The old pending retry callback is removed before a new one is armed.
     */
    public void ReSend(final Message message) {
       message.getTimer().removeCallbacks(message.getCallback());
       JSONObject msg=new JSONObject();
            String nowAsISO="";
            try {
                msg.put("text",message.getText());
                msg.put("senderId",loggedin.getId());
                msg.put("token",userToken);
                msg.put("ackGuid",message.getAckGuid());

                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(tz);
                nowAsISO = df.format(new Date());
                msg.put("timestamp",nowAsISO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        Log.i("msg resend",""+message.getAckGuid());
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    message.setRetry(true);
                    mAdapter.notifyDataSetChanged();
                }
            };
            // Offer a retry if no ack arrives within 30 seconds
            handler.postDelayed(r, 30000);
            // The new handler and callback replace the old ones, so cancelTimer removes this
            // latest timer.
            message.setTimer(handler);
            message.setCallback(r);

            if(!mSocket.connected()) {
                // If still offline, the message goes back into the queue and is flushed on the
                // next "subscribed" event.
                tempMessages.add(message);
            }
            else {
                mSocket.emit("new message", msg);
            }

        // A resend is counted as another New_Message analytics event, with the same fields as in
        // Send.
        Map<String, String> articleParams = new HashMap<String, String>();
        if(UtilFunctions.stringIsNotEmpty(eventId))
            articleParams.put("Event_Id", eventId);
        articleParams.put("User_Id", recipient.getId());
        articleParams.put("User_Name", recipient.getDisplayName());
        articleParams.put("sender_id", loggedin.getId());
        FlurryAgent.logEvent("New_Message", articleParams);

        }



    @Override
    public void sendMessage(Message message) {
        ReSend(message);

    }



    @Override
    public void onBackPressed() {
        if (UtilFunctions.stringIsNotEmpty(messageEdittext.getEditableText().toString())) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT < 11) {
                builder = new AlertDialog.Builder(MessagesActivity.this);
            } else {
                builder = new AlertDialog.Builder(MessagesActivity.this, 3);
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
        } else {
            super.onBackPressed();
        }
    }

}
