/*
 * Holds one message thread. The constructor takes the id, the creation time, the messages and the
 * participants, and the unread count, last-message time and last event come through setters
 * afterwards. The two lists are stored and returned as the same objects, so a change made through
 * a getter's list shows in the thread.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A message thread with its messages and participants, as util.JSONParser reads it.
 */
public class MessageThread implements Serializable {
	private String id;
	private String timestamp;
	private ArrayList<Message> messages;
	private ArrayList<User> participants;
	/**
	 * Zero until setUnreadMessagesCount is called, and lastMessageAt below stays null until it is
	 * set.
	 */
	private int unreadMessagesCount;
	private String lastMessageAt;
	private String lastEventId;
	private String lastEventName;

	public MessageThread(String id, String timestamp, ArrayList<Message> messages, ArrayList<User> participants) {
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

	public int getUnreadMessagesCount() {
		return unreadMessagesCount;
	}

	public void setUnreadMessagesCount(int unreadMessagesCount) {
		this.unreadMessagesCount = unreadMessagesCount;
	}

	public String getLastMessageAt() {
		return lastMessageAt;
	}

	public void setLastMessageAt(String lastMessageAt) {
		this.lastMessageAt = lastMessageAt;
	}

	public void setLastEventId(String lastEventId) {
		this.lastEventId = lastEventId;
	}

	public void setLastEventName(String lastEventName) {
		this.lastEventName = lastEventName;
	}
}
