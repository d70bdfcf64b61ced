/*
 * Holds one chat message with its sender, time and event, plus delivery state for a message being
 * sent. The Handler timer and the Runnable callback are transient, so serializing a Message drops
 * them and a deserialized copy has both null. The ackGuid and retry flag survive serialization.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import android.os.Handler;
import java.util.ArrayList;

/**
 * A chat message. type 1 is one the user sent; ackGuid, retry, timer and callback follow a sent message until the server acknowledges it.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	private int type;
	private String timestamp;
	private String senderId;
	private String eventId;
	private String eventName;
	/**
	 * readBy and eventId can be set but are never read back in this class.
	 */
	private ArrayList<String> readBy;
	private String ackGuid;
	private boolean retry;
	private transient Handler timer;
	private transient Runnable callback;

	public Message(String id, String text, int type, String timestamp, String senderId) {
		this.id = id;
		this.text = text;
		this.type = type;
		this.timestamp = timestamp;
		this.senderId = senderId;
	}

	/**
	 * Builds a message with a null id; every other field is set as in the full constructor.
	 */
	public Message(String text, int type, String timestamp, String senderId) {
		this(null, text, type, timestamp, senderId);
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setReadBy(ArrayList<String> readBy) {
		this.readBy = readBy;
	}

	public String getAckGuid() {
		return ackGuid;
	}

	public void setAckGuid(String ackGuid) {
		this.ackGuid = ackGuid;
	}

	public boolean isRetry() {
		return retry;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public Handler getTimer() {
		return timer;
	}

	public void setTimer(Handler timer) {
		this.timer = timer;
	}

	public Runnable getCallback() {
		return callback;
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	@Override
	public String toString() {
		// Only the text is returned, so an ArrayAdapter of messages shows the text alone.
		return text;
	}
}
