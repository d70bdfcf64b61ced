/*
 * Holds one conversation. Its id, creation time, messages and participants are set at
 * construction. The last event, last message time and unread count are filled in through setters
 * afterwards.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A conversation: its messages, its participants and the event it last came from.
 */
public class MessageThread implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String createdAt;
	/**
	 * The messages and participants lists are stored as passed, so a caller that changes a
	 * returned list changes this thread.
	 */
	private ArrayList<Message> messages;
	private ArrayList<User> participants;
	/**
	 * lastEventId and lastEventName stay null for a thread whose setters were never called.
	 */
	private String lastEventId;
	private String lastEventName;
	private String lastMessageAt;
	/**
	 * The unread count stays 0 until setUnreadMessagesCount is called.
	 */
	private int unreadMessagesCount;

	public MessageThread(String id, String createdAt, ArrayList<Message> messages, ArrayList<User> participants) {
		this.id = id;
		this.createdAt = createdAt;
		this.messages = messages;
		this.participants = participants;
	}

	public String getId() {
		return id;
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public ArrayList<User> getParticipants() {
		return participants;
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
