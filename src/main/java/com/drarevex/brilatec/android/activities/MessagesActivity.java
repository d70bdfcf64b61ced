/*
 * Shows a one-to-one message thread and keeps it live over a socket.io connection. Startup finds
 * the thread in one of three ways: a full thread object, a bare thread id, or a recipient whose
 * thread is looked up or created. The newest page of history is then loaded, and only after that
 * does the socket connect and subscribe. Each outgoing message carries a random ack GUID and a
 * 30-second timer that flags it for retry unless a matching "message ack" cancels it first.
 * Messages written while disconnected wait in tempMessages until the server confirms "subscribed".
 * Scrolling to the top pages in older history by the oldest loaded timestamp.
 */
package com.drarevex.brilatec.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.flurry.android.FlurryAgent;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.MessagesAdapter;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Message;
import com.drarevex.brilatec.android.data.MessageThread;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.retrofitservices.CreateMessagesThreadsService;
import com.drarevex.brilatec.android.retrofitservices.GetMessagesService;
import com.drarevex.brilatec.android.retrofitservices.GetMessagesSingleThreadService;
import com.drarevex.brilatec.android.retrofitservices.GetMessagesThreadsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;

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

public class MessagesActivity extends KitkatStatusBarActivity implements
		ApplicationConstants, MessagesAdapter.messageAdapterCallback,
		GetMessagesService.MyCallback {
	/**
	 * Compose bar, hidden whenever the resolved recipient does not allow messaging.
	 */
	LinearLayout actions;
	TextView addTemplate;
	User loggedin;
	User recipient;
	String recipientId;
	String threadId;
	ImageView sendMessage;
	GetMessagesThreadsService threadService;
	CreateMessagesThreadsService createThreadService;
	ListView messagesListview;
	ProgressBar loader;
	String eventId;
	String eventName;
	MessagesAdapter mAdapter;
	ArrayList<MessageThread> threads;
	GetMessagesService messagesService;
	GetMessagesSingleThreadService singleThreadService;
	TextView emptyView;
	/**
	 * Backing list shared by reference with MessagesAdapter, ordered oldest first: older pages are
	 * inserted at index 0 and new messages appended at the end.
	 */
	ArrayList<Message> messages = new ArrayList<Message>();
	/**
	 * Outgoing messages held while the socket is disconnected; onSubscribe re-sends them through
	 * ReSend and then empties the list.
	 */
	ArrayList<Message> tempMessages = new ArrayList<Message>();
	String userToken;
	EditText messageEdittext;
	ProgressBar headerLoader;
	/**
	 * Set to false once an older-page request returns 204, which stops any further paging from the
	 * scroll listener.
	 */
	boolean more = true;
	/**
	 * True while an older-page request is in flight, so repeated scroll events cannot start
	 * overlapping requests.
	 */
	boolean MoreRunning;
	RelativeLayout parent;
	View header;
	private Socket mSocket;
	/**
	 * Cleared while the template picker is open so that onPause keeps the socket connected across
	 * that trip; onActivityResult sets it back.
	 */
	boolean unScubscribe = true;

	/**
	 * Request code that onActivityResult matches to recognise the template picker's result.
	 */
	int REQUEST_TEMPLATE = 2;

	{
		// Runs once per activity instance, before onCreate. The client retries reconnection
		// without limit, waiting 3 to 5 seconds between tries, and its URL comes from a system
		// property with a built-in default.
		try {
			IO.Options opts = new IO.Options();
			opts.reconnectionAttempts = Integer.MAX_VALUE;
			opts.reconnectionDelay = 3000;
			opts.reconnectionDelayMax = 5000;
			opts.secure = true;
			mSocket = IO.socket(System.getProperty("brilatec.socket.url", "https://messaging.example"), opts);
		} catch (URISyntaxException e) {
		}
	}

	/**
	 * The Up button asks for confirmation before closing when the compose box holds text, matching
	 * onBackPressed; any other menu item goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (UtilFunctions.stringIsNotEmpty(messageEdittext.getEditableText()
					.toString())) {
				AlertDialog.Builder builder;
				// The two-argument builder that takes a theme exists only from API 11, so older
				// devices use the default theme.
				if (Build.VERSION.SDK_INT < 11)
					builder = new AlertDialog.Builder(
							MessagesActivity.this);
				else
					builder = new AlertDialog.Builder(
							MessagesActivity.this,
							AlertDialog.THEME_HOLO_LIGHT);
				// The positive button, labelled Cancel, only dismisses the dialog; the negative
				// button, Discard, finishes the activity and drops the draft.
				builder.setMessage("Do you want to discard this post?")
						.setPositiveButton("Cancel ",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								})
						.setNegativeButton("Discard",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				finish();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Compares the GUID, ignoring case, against every loaded message. On a match it blanks the
	 * stored GUID so the same ack cannot match again. If a timer exists, it removes the pending
	 * retry callback, clears the retry flag and refreshes the list.
	 */
	public void cancelTimer(String uuid) {
		for (int i = 0; i < messages.size(); i++) {
			Message msg = messages.get(i);
			if (uuid.equalsIgnoreCase(msg.getAckGuid())) {
				msg.setAckGuid("");
				if (msg.getTimer() != null) {
					msg.getTimer().removeCallbacks(msg.getCallback());
					msg.setRetry(false);
					mAdapter.notifyDataSetChanged();
					Log.i("cancel", "cancel");
				}
			}
		}
	}

	/**
	 * Socket callbacks arrive off the main thread, so each listener here posts its work to the UI
	 * thread. Connection is checked again there because it may have dropped before the runnable
	 * ran.
	 */
	private Emitter.Listener onConnect = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			MessagesActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (mSocket.connected()) {
						attemptLogin();
					}
				}
			});

		}
	};
	/**
	 * The server sends "subscribed" in answer to attemptLogin; only then is the queue of unsent
	 * messages flushed.
	 */
	private Emitter.Listener onSubscribe = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			MessagesActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					Log.i("event", "subscripe");

					Log.i("tempMessages", tempMessages.size() + "");

					for (int i = 0; i < tempMessages.size(); i++) {
						ReSend(tempMessages.get(i));
					}

					tempMessages.clear();
				}
			});
		}
	};

	/**
	 * Expects a JSON object carrying "ackGuid". If that key is missing, the event is ignored and
	 * the message's retry timer keeps running.
	 */
	private Emitter.Listener onMessageAck = new Emitter.Listener() {

		@Override
		public void call(final Object... args) {
			MessagesActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					JSONObject data = (JSONObject) args[0];
					Log.i("onMessageAck", data.toString());
					try {
						String ackGuid = data.getString("ackGuid");
						cancelTimer(ackGuid);
					} catch (JSONException e) {
						return;
					}

				}
			});
		}
	};

	/**
	 * Turns a pushed message into a Message and appends it. Text, timestamp and sender fall back
	 * to empty strings when absent, but a missing "type" drops the whole message.
	 */
	private Emitter.Listener onNewMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			MessagesActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String message, sender, time;
					int type;
					JSONObject data = (JSONObject) args[0];
					Log.i("msg", data.toString());
					JSONObject dataobj;
					JSONObject event;
					String eventName = "";
					String eventId = "";
					try {
						message = data.optString("text");
						time = data.optString("timestamp");
						sender = data.optString("senderId");
						type = data.getInt("type");
						// Type 2 messages carry a nested data.event object whose name and id are
						// attached to the message; other types leave both empty.
						if (type == 2) {
							dataobj = new JSONObject();
							dataobj = data.optJSONObject("data");
							event = new JSONObject();
							event = dataobj.optJSONObject("event");
							eventName = event.optString("name");
							eventId = event.optString("id");
						}
					} catch (JSONException e) {
						return;
					}
					Message messageobj = new Message(message, type, time, sender);
					messageobj.setEventId(eventId);
					messageobj.setEventName(eventName);
					addMessage(messageobj);
				}
			});

		}
	};

	/**
	 * Resolves the thread and recipient, kicks off loading, and registers socket listeners; the
	 * socket itself is connected later in callbackMessages.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messaging_layout);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// May be null when the activity is opened with only a thread id; in that case the
		// recipient is learned once the thread loads.
		recipient = (User) getIntent().getSerializableExtra("user");
		userToken = UserSession.restoreUserToken(this);
		loggedin = ((BrilatecApplication) getApplication()).getLoggedInUser();
		threadId = getIntent().getStringExtra("thread-id");
		MessageThread thread = (MessageThread) getIntent()
				.getSerializableExtra("thread");
		// init must run first because it looks up every view used below, including the list and
		// empty view that showEmpty toggles.
		init();
		showEmpty(false);
		// A full thread object needs no network lookup. The recipient is the participant who is
		// not the logged-in user; if there are several, the last one in the list wins.
		if (thread != null) {
			threadId = thread.getId();
			eventId = thread.getLastEventId();
			eventName = thread.getLastEventName();
			int partSize = thread.getParticipants().size();
			for (int i = 0; i < partSize; i++) {
				User part = thread.getParticipants().get(i);
				if (!part.getId().equals(loggedin.getId())) {
					recipient = part;
				}
			}

			callMessages();
		} else if (UtilFunctions.stringIsEmpty(threadId)) {
			eventId = getIntent().getStringExtra("event-id");
			eventName = getIntent().getStringExtra("event-name");
			loader.setVisibility(View.VISIBLE);
			threadService = new GetMessagesThreadsService(this,
					recipient.getId());
			threadService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

				@Override
				public void onTaskFinishedListener() {
					if (threadService.getStatusErrorFlag() == 200) {

						threads = threadService.getThreads();
						threadId = threads.get(0).getId();
						// An event passed in the intent takes priority; the thread's last event is
						// used only when none was given.
						if (UtilFunctions.stringIsEmpty(eventId)) {
							eventId = threads.get(0).getLastEventId();
							eventName = threads.get(0).getLastEventName();
						}

						int partSize = threads.get(0).getParticipants().size();
						for (int i = 0; i < partSize; i++) {
							User part = threads.get(0).getParticipants().get(i);
							if (!part.getId().equals(loggedin.getId())) {
								recipient = part;
								getSupportActionBar().setTitle(
										recipient.getDisplayName());
								if (!recipient.isAllowingMessaging()) {
									actions.setVisibility(View.GONE);
									Toast.makeText(
											MessagesActivity.this,
											getString(R.string.cannt_msg)
													+ " "
													+ recipient
															.getDisplayName(),
											Toast.LENGTH_SHORT).show();
									
								}
							}
						}
						callMessages();

					} else if (threadService.getStatusErrorFlag() == 204) {
						loader.setVisibility(View.VISIBLE);
						createThreadService = new CreateMessagesThreadsService(
								MessagesActivity.this, recipient.getId());
						createThreadService
								.setOnTaskFinishedListener(new OnTaskFinishedListener() {
									@Override
									public void onTaskFinishedListener() {
										if (createThreadService
												.getStatusErrorFlag() == 200) {
											MessageThread thread = createThreadService
													.getThread();
											if (thread != null) {
												threadId = thread.getId();

												int partSize = thread
														.getParticipants()
														.size();
												for (int i = 0; i < partSize; i++) {
													User part = thread
															.getParticipants()
															.get(i);
													if (!part.getId().equals(
															loggedin.getId())) {
														recipient = part;
														getSupportActionBar()
																.setTitle(
																		recipient
																				.getDisplayName());
														if (!recipient
																.isAllowingMessaging()) {
															actions.setVisibility(View.GONE);
															Toast.makeText(
																	MessagesActivity.this,
																	getString(R.string.cannt_msg)
																			+ " "
																			+ recipient
																					.getDisplayName(),
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												}
												callMessages();
											}
										} else {
											Toast.makeText(
													MessagesActivity.this,
													R.string.server_error_msg,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
						createThreadService.execute();
					} else {
						Toast.makeText(MessagesActivity.this,
								R.string.server_error_msg, Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
			threadService.execute();
		} else {
			loader.setVisibility(View.VISIBLE);
			singleThreadService = new GetMessagesSingleThreadService(this,
					threadId);
			singleThreadService
					.setOnTaskFinishedListener(new OnTaskFinishedListener() {
						@Override
						public void onTaskFinishedListener() {
							if (singleThreadService.getStatusErrorFlag() == 200) {
								MessageThread thread = singleThreadService
										.getThread();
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
											Toast.makeText(
													MessagesActivity.this,
													getString(R.string.cannt_msg)
															+ " "
															+ recipient
																	.getDisplayName(),
													Toast.LENGTH_SHORT).show();
										}
										getSupportActionBar().setTitle(
												recipient.getDisplayName());
									}
								}
								callMessages();
							} else {
								Toast.makeText(MessagesActivity.this,
										R.string.server_error_msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			singleThreadService.execute();
		}

		// Runs straight after the requests are started, so it only sees a recipient taken from the
		// intent or the thread object; the asynchronous paths set the title themselves when they
		// finish.
		if (recipient != null) {
			getSupportActionBar().setTitle(recipient.getDisplayName());
			if (!recipient.isAllowingMessaging()) {
				actions.setVisibility(View.GONE);
				Toast.makeText(MessagesActivity.this,
						getString(R.string.cannt_msg) + " "
								+ recipient.getDisplayName(),
						Toast.LENGTH_SHORT).show();
				
			}
		} else
			getSupportActionBar().setTitle("");

		// Listeners are attached now, but no connection is opened until the first history page has
		// loaded.
		mSocket.on(Socket.EVENT_CONNECT, onConnect);
		mSocket.on("subscribed", onSubscribe);
		mSocket.on("new message", onNewMessage);
		mSocket.on("message ack", onMessageAck);
	
	}

	/**
	 * Logs an analytics event for the opened thread. Any exception is ignored, including the one
	 * raised when the recipient is still null before the thread loads.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			if (UtilFunctions.stringIsNotEmpty(eventId))
				articleParams.put("Event_Id", eventId);
			articleParams.put("User_Id", recipient.getId());
			articleParams.put("User_Name", recipient.getDisplayName());
			FlurryAgent.logEvent("Message_Thread", articleParams);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Unless the template picker is open, disconnects and detaches every listener. socketPaused
	 * tells onResume to attach them again.
	 */
	@Override
	protected void onPause() {
		if (unScubscribe) {
			mSocket.disconnect();

			mSocket.off(Socket.EVENT_CONNECT, onConnect);
			mSocket.off("subscribed", onSubscribe);
			mSocket.off("new message", onNewMessage);
			mSocket.off("message ack", onMessageAck);
			socketPaused = true;
		}

		super.onPause();
	}

	/**
	 * Set only by onPause, so onResume re-registers listeners only after an actual detach.
	 */
	boolean socketPaused = false;
	/**
	 * Set once history has loaded and the recipient allows messaging; onResume reconnects only
	 * when this is true, so it never connects before the thread id is known.
	 */
	boolean socketStarted = false;

	/**
	 * Undoes what onPause did: the listeners come back, and the socket reconnects if it was open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (socketPaused) {
			socketPaused = false;
			mSocket.on(Socket.EVENT_CONNECT, onConnect);
			mSocket.on("subscribed", onSubscribe);
			mSocket.on("new message", onNewMessage);
			mSocket.on("message ack", onMessageAck);
			if (socketStarted)
				mSocket.connect();
		}
	}

	/**
	 * Looks up the views and wires the send and template buttons. The header holding the paging
	 * spinner takes list position 0, which shifts every message row down by one.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = inflater.inflate(R.layout.loader, null);
		headerLoader = (ProgressBar) header.findViewById(R.id.progressbar);
		parent = (RelativeLayout) findViewById(R.id.parent);
		loader = (ProgressBar) findViewById(R.id.messages_progressbar);
		messagesListview = (ListView) findViewById(R.id.messages_list);
		messagesListview.addHeaderView(header);
		messageEdittext = (EditText) findViewById(R.id.message_edittext);
		emptyView = (TextView) findViewById(R.id.message_empty);
		sendMessage = (ImageView) findViewById(R.id.send_message);
		actions = (LinearLayout) findViewById(R.id.actions);
		addTemplate = (TextView) findViewById(R.id.add_template);
		sendMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each send gets a fresh random UUID as its ack GUID, so the server's ack can be
				// matched back to this exact message.
				UUID ackGuid = UUID.randomUUID();
				String ackGuidString = ackGuid.toString();
				Log.i("uuid", "" + ackGuidString);
				String message = messageEdittext.getText().toString().trim();
				// Send ignores empty or whitespace-only text, but the box is cleared either way.
				Send(ackGuidString, message);
				messageEdittext.setText("");
			}
		});
		addTemplate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the socket and its listeners alive while the template picker covers this
				// activity.
				unScubscribe = false;
				Intent i = new Intent(MessagesActivity.this,
						MessagesTemplateActivity.class);

				i.putExtra("event-name", eventName);
				startActivityForResult(i, REQUEST_TEMPLATE);
			}
		});
	}

	/**
	 * Any result for the template request restores normal pause behaviour. A returned template
	 * replaces the current draft; a cancelled pick leaves the draft unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_TEMPLATE) {
			unScubscribe = true;
			if (intent != null) {

				String template = intent.getStringExtra("template");
				if (template != null)
					messageEdittext.setText(template);

			}
		}
	}

	/**
	 * Swaps the list and the empty-state text; only one is ever visible.
	 */
	private void showEmpty(boolean show) {
		if (show) {
			messagesListview.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			messagesListview.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the outgoing JSON (text, sender, token, GUID and a UTC ISO-8601 timestamp with
	 * milliseconds), arms the retry timer, then emits it or queues it, logs analytics and shows
	 * the message locally.
	 */
	public void Send(String ackGuidString, String message) {

		if (!UtilFunctions.stringIsEmpty(message)) {
			JSONObject msg = new JSONObject();
			String nowAsISO = "";
			try {
				msg.put("text", message);
				msg.put("senderId", loggedin.getId());
				msg.put("token", userToken);
				msg.put("ackGuid", ackGuidString);
				TimeZone tz = TimeZone.getTimeZone("UTC");
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				df.setTimeZone(tz);
				nowAsISO = df.format(new Date());
				msg.put("timestamp", nowAsISO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("new message", msg.toString());
			// Type 1 marks a plain text message sent by the logged-in user; it takes the same
			// timestamp as the payload.
			final Message messageobj = new Message(message, 1,
					nowAsISO, loggedin.getId());
			messageobj.setAckGuid(ackGuidString);

			// mark the message for retry if no ack arrives in time
			Handler handler = new Handler();
			Runnable r = new Runnable() {

				@Override
				public void run() {
					messageobj.setRetry(true);
					mAdapter.notifyDataSetChanged();

				}
			};
			// The handler is created on the UI thread, so the 30-second retry flag and the list
			// refresh both run there.
			handler.postDelayed(r, 30 * 1000);
			messageobj.setTimer(handler);
			messageobj.setCallback(r);
			// A queued message still has its timer armed; when it is flushed, ReSend removes that
			// callback first and arms a new one.
			if (!mSocket.connected()) {
				tempMessages.add(messageobj);
			} else {
				mSocket.emit("new message", msg);
			}
			Map<String, String> articleParams = new HashMap<String, String>();
			if (UtilFunctions.stringIsNotEmpty(eventId))
				articleParams.put("Event_Id", eventId);
			// Opened with a thread id and no user, the recipient is unknown until the thread loads.
			if (recipient != null) {
				articleParams.put("User_Id", recipient.getId());
				articleParams.put("User_Name", recipient.getDisplayName());
			}
			articleParams.put("sender_id", loggedin.getId());
			FlurryAgent.logEvent("New_Message", articleParams);
			// The message appears at once without waiting for an echo from the server; the ack
			// only cancels its retry timer.
			addMessage(messageobj);
		}
	}

	/**
	 * Appends at the end and scrolls down. The adapter is created lazily here when no history has
	 * arrived yet, for example when a message is sent before the first page loads.
	 */
	private void addMessage(Message message) {

		showEmpty(false);
		messages.add(message);
		if (mAdapter == null) {
			mAdapter = new MessagesAdapter(this, 0, messages, eventId,
					eventName, recipient, threadId);
			messagesListview.setAdapter(mAdapter);
			mAdapter.setCallback(this);
			scrollToBottom();
		} else {
			mAdapter.notifyDataSetChanged();
			scrollToBottom();
		}

	}

	/**
	 * Subscribes this socket to the thread with the user's token; the server's "subscribed" reply
	 * triggers the flush in onSubscribe.
	 */
	private void attemptLogin() {
		Log.i("login", "login");
		JSONObject sub = new JSONObject();
		try {
			sub.put("threadId", threadId);
			sub.put("userId", loggedin.getId());
			sub.put("eventId", eventId);
			sub.put("token", userToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("sub", sub.toString());
		mSocket.emit("subscribe", sub);

	}

	/**
	 * Position messages.size() is the last row because the header occupies position 0: with 5
	 * messages the rows are 0 to 5, so 5 is the newest.
	 */
	private void scrollToBottom() {

		messagesListview.smoothScrollToPosition(
				messages.size());

	}

	/**
	 * Requests the newest page, since no timestamp is given; the result arrives in
	 * callbackMessages through the first-load branch.
	 */
	void callMessages() {

		loader.setVisibility(View.VISIBLE);
		messagesService = new GetMessagesService(this, threadId);
		messagesService.execute();

	}

	@Override
	public void callbackMessages(int result) {
		// a timestamp means an older page was requested
		if (UtilFunctions.stringIsNotEmpty(messagesService.getTimestamp())) {
			// The guard is released whatever the result, so a failed page can be requested again
			// on the next upward scroll.
			MoreRunning = false;
			if (result == 200) {
				if (messagesService.getMessages() != null) {

					messages.addAll(0, messagesService.getMessages());
					int index = messagesListview.getFirstVisiblePosition();
					View v = messagesListview.getChildAt(0);
					int top = (v == null) ? 0 : (v.getTop() - messagesListview
							.getPaddingTop());
					mAdapter.notifyDataSetChanged();
					// The anchor row moves down by the number of rows prepended. For example, with
					// 20 older messages row 1 at offset -10 becomes row 21 at offset -10.
					messagesListview.setSelectionFromTop(index
							+ messagesService.getMessages().size(), top);

				}
			} else if (result == 204) {
				// 204 for an older page means nothing earlier exists, so paging stops for good.
				more = false;
			} else {
				Toast.makeText(MessagesActivity.this,
						R.string.server_error_msg, Toast.LENGTH_SHORT).show();
			}
			headerLoader.setVisibility(View.GONE);

		} else {

			// First load: history is shown, the paging listener is installed, and the socket is
			// started.
			if (result == 200) {
				if (messagesService.getMessages() != null) {
					if (mAdapter == null) {
						// With no adapter yet, the service's list becomes the shared backing list,
						// so later appends go into that list.
						messages = messagesService.getMessages();
						mAdapter = new MessagesAdapter(this, 0, messages,
								eventId, eventName, recipient, threadId);
						messagesListview.setAdapter(mAdapter);
						mAdapter.setCallback(this);
					} else {
						// Messages sent before history arrived are already in the list, so history
						// is inserted ahead of them. The adapter is given the recipient, which may
						// have been resolved after the adapter was created.
						messages.addAll(0, messagesService.getMessages());
						mAdapter.setRecipient(recipient);
						mAdapter.notifyDataSetChanged();
					}
					// Deferred until the list has laid out its rows. The scroll listener is
					// attached only after the initial scroll to the bottom, so that first jump is
					// not treated as a user scroll.
					messagesListview.post(new Runnable() {

						@Override
						public void run() {
							scrollToBottom();
							messagesListview
									.setOnScrollListener(new AbsListView.OnScrollListener() {

										private int mLastFirstVisibleItem;

										@Override
										public void onScrollStateChanged(
												AbsListView view, int scrollState) {
										}

										@Override
										public void onScroll(
												AbsListView view,
												int firstVisibleItem,
												int visibleItemCount,
												int totalItemCount) {
											// Downward scrolling needs no action; only upward
											// movement can trigger paging.
											if (mLastFirstVisibleItem < firstVisibleItem) {

											}
											// load older messages when scrolled up to the top
											if (mLastFirstVisibleItem > firstVisibleItem) {

												// Item 0 is the loader header, so this fires when
												// the user scrolls up far enough to reveal it, no
												// request is running, and older pages remain.
												if (firstVisibleItem == 0
														&& !MoreRunning
														&& more) {
													headerLoader
															.setVisibility(View.VISIBLE);
													MoreRunning = true;
													// The oldest loaded message's timestamp marks where
													// the older page ends; that non-empty timestamp is
													// what sends the reply to the paging branch of
													// callbackMessages.
													messagesService = new GetMessagesService(
															MessagesActivity.this,
															threadId,
															messages.get(0)
																	.getTimestamp());
													messagesService.execute();
												}

											}
											mLastFirstVisibleItem = firstVisibleItem;
										}
									});

						}
					});

				}
			} else if (result == 204) {
				// The empty view appears only if nothing was sent locally before the 204 arrived.
				if (messages.size() == 0)
					showEmpty(true);

			} else {
				Toast.makeText(MessagesActivity.this,
						R.string.server_error_msg, Toast.LENGTH_SHORT).show();
			}
			// The socket starts only after the first load and only when messaging is allowed, so
			// attemptLogin always has a thread id to subscribe with.
			if (recipient.isAllowingMessaging()) {
				socketStarted = true;
				mSocket.connect();
			}
			loader.setVisibility(View.GONE);
		}

	}

	/**
	 * Expects a message that already carries a timer and callback, as Send sets up. It cancels the
	 * pending retry, rebuilds the payload with the original GUID and a fresh timestamp, arms a new
	 * 30-second timer, then emits or queues again. It does not add the message to the list a
	 * second time.
	 */
	public void ReSend(final Message message) {
		message.getTimer().removeCallbacks(message.getCallback());
		JSONObject msg = new JSONObject();
		try {
			msg.put("text", message.getText());
			msg.put("senderId", loggedin.getId());
			msg.put("token", userToken);
			// Reusing the stored GUID lets the ack find the same list entry in cancelTimer.
			msg.put("ackGuid", message.getAckGuid());
			TimeZone tz = TimeZone.getTimeZone("UTC");
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			df.setTimeZone(tz);
			String nowAsISO = df.format(new Date());
			msg.put("timestamp", nowAsISO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("msg resend", msg.toString());
		Handler handler = new Handler();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				message.setRetry(true);
				mAdapter.notifyDataSetChanged();

			}
		};
		handler.postDelayed(r, 30 * 1000);
		message.setTimer(handler);
		message.setCallback(r);
		if (!mSocket.connected()) {
			tempMessages.add(message);
		} else {
			mSocket.emit("new message", msg);
		}
		Map<String, String> articleParams = new HashMap<String, String>();
		if (UtilFunctions.stringIsNotEmpty(eventId))
			articleParams.put("Event_Id", eventId);
		if (recipient != null) {
			articleParams.put("User_Id", recipient.getId());
			articleParams.put("User_Name", recipient.getDisplayName());
		}
		articleParams.put("sender_id", loggedin.getId());
		FlurryAgent.logEvent("New_Message", articleParams);

	}

	/**
	 * MessagesAdapter hands back a message to be sent again; it goes through ReSend unchanged.
	 */
	@Override
	public void sendMessage(Message message) {
		ReSend(message);
	}
	/**
	 * Mirrors the Up-button check: a non-empty draft asks for confirmation before finishing,
	 * otherwise the default back behaviour runs.
	 */
	@Override
	public void onBackPressed() {
		if (UtilFunctions.stringIsNotEmpty(messageEdittext.getEditableText()
				.toString())) {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT < 11)
				builder = new AlertDialog.Builder(
						MessagesActivity.this);
			else
				builder = new AlertDialog.Builder(
						MessagesActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("Do you want to discard this message?")
					.setPositiveButton("Cancel ",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setNegativeButton("Discard",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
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
