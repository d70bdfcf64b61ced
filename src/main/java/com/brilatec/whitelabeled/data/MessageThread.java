/*
 * Holds a message thread. The constructor stores its id, timestamp, messages and participants, and
 * setters fill in the last event, last message time and unread count afterwards.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A conversation between participants, with its latest messages and the event it last came
 * from.
 */
public class MessageThread implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String timestamp;
	/**
	 * Stored as passed without a copy, and the getter returns the same list, so changes made by
	 * the caller show up in the thread.
	 */
	private ArrayList<Message> messages;
	private ArrayList<User> participants;
	/**
	 * lastEventId, lastEventName and lastMessageAt stay null until their setters run.
	 */
	private String lastEventId;
	private String lastEventName;
	private String lastMessageAt;
	/**
	 * Stays 0 until setUnreadMessagesCount is called.
	 */
	private int unreadMessagesCount;

	public MessageThread(String id, String timestamp, ArrayList<Message> messages,
			ArrayList<User> participants) {
		this.id = id;
		this.timestamp = timestamp;
		this.messages = messages;
		this.participants = participants;
	}

	public String getId() {
		return id;
	}

	public ArrayList<User> getParticipants() {
		return participants;
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public String getLastEventId() {
		return lastEventId;
	}

	public void setLastEventId(String lastEventId) {
		this.lastEventId = lastEventId;
	}

	public String getLastEventName() {
		return lastEventName;
	}

	public void setLastEventName(String lastEventName) {
		this.lastEventName = lastEventName;
	}

	public String getLastMessageAt() {
		return lastMessageAt;
	}

	public void setLastMessageAt(String lastMessageAt) {
		this.lastMessageAt = lastMessageAt;
	}

	public int getUnreadMessagesCount() {
		return unreadMessagesCount;
	}

	public void setUnreadMessagesCount(int unreadMessagesCount) {
		this.unreadMessagesCount = unreadMessagesCount;
	}
}
