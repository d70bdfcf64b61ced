/*
 * The constructor sets the id, text, type, timestamp and sender. The read-by list, event id, event
 * name and retry flag are set later through setters and start as null or false.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One message of a thread. Type 1 is a text message; other types carry an event.
 */
public class Message implements Serializable {
	private String id;
	private String text;
	private int type;
	private String timestamp;
	private String senderId;
	/**
	 * The list reference is stored as given, without copying, so later changes to the caller's
	 * list show here.
	 */
	private ArrayList<String> readBy;
	private String eventId;
	private String eventName;
	/**
	 * False until setRetry is called; isRetry reads it back.
	 */
	private boolean retry;

	public Message(String id, String text, int type, String timestamp, String senderId) {
		this.id = id;
		this.text = text;
		this.type = type;
		this.timestamp = timestamp;
		this.senderId = senderId;
	}

	public String getText() {
		return text;
	}

	public String getSenderId() {
		return senderId;
	}

	public int getType() {
		return type;
	}

	public void setReadBy(ArrayList<String> readBy) {
		this.readBy = readBy;
	}

	public String getEventId() {
		return eventId;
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

	public boolean isRetry() {
		return retry;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}
}
