package com.brilatec.whitelabeled.data;

import java.io.Serializable;

/**
 * One entry of the user's notification feed: its id, kind, text, time and read state. The kinds
 * that carry more (an event, a session, a poll, a sender) extend it.
 */
public class NotificationFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private NotificationFeedType type;
	private String text;
	private String time;
	private boolean isRead;

	public NotificationFeed(String id, NotificationFeedType type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public NotificationFeedType getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
