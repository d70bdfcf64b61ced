/*
 * Message notification carrying the sender and the thread id on top of the base id and type.
 */
package com.drarevex.brilatec.android.data;

public class MessageNotificationFeed extends NotificationFeed {

	private User sender; 
	private String threadId;

	public MessageNotificationFeed(String id, NotificationFeedType type) {
		super(id, type);	
	}

	/**
	 * Copies only id and type; sender and threadId stay null until set.
	 */
	public MessageNotificationFeed(NotificationFeed feed) {
		super(feed.getId(), feed.getType());	
	} 

	public User getSender() {
		return sender;
	}

	public void setSender(User sender) {
		this.sender = sender;
	}

	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	} 
}
