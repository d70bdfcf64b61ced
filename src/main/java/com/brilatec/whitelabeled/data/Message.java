/*
 * Holds one direct message. Text, type, timestamp and sender are fixed at construction, while
 * event, ack and retry fields are set afterwards. The timer and callback are transient, so they
 * exist only in the live object that scheduled them.
 */
package com.brilatec.whitelabeled.data;

import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One direct message of a thread. A message being sent also holds the ack id the server echoes,
 * and the timer and callback that mark it for retry when no ack comes.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null for a message built with the four-argument constructor. Only the five-argument
	 * constructor sets it.
	 */
	private String id;
	private String text;
	private int type;
	private String timestamp;
	private String senderId;
	private String eventId;
	private String eventName;
	/**
	 * Null until setAckGuid is called.
	 */
	private String ackGuid;
	/**
	 * False by default, until setRetry marks the message.
	 */
	private boolean isRetry;
	/**
	 * Write-only here, because there is no getter in this class.
	 */
	private ArrayList<String> readBy;
	/**
	 * Transient: after serialization, such as through an Intent extra, the timer and callback are
	 * null and any pending retry is not carried along.
	 */
	private transient Handler timer;
	private transient Runnable callback;

	public Message(String text, int type, String timestamp, String senderId) {
		this.text = text;
		this.type = type;
		this.timestamp = timestamp;
		this.senderId = senderId;
	}

	public Message(String id, String text, int type, String timestamp, String senderId) {
		this(text, type, timestamp, senderId);
		this.id = id;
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

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getAckGuid() {
		return ackGuid;
	}

	public void setAckGuid(String ackGuid) {
		this.ackGuid = ackGuid;
	}

	public boolean isRetry() {
		return isRetry;
	}

	public void setRetry(boolean isRetry) {
		this.isRetry = isRetry;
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

	public void setReadBy(ArrayList<String> readBy) {
		this.readBy = readBy;
	}
}
