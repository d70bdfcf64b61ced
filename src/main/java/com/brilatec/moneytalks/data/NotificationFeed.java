package com.brilatec.moneytalks.data;

import java.io.Serializable;

/**
 * One entry of the notifications list: its id and type, read flag, time and text. The subclasses
 * add what each type carries.
 */
public class NotificationFeed implements Serializable {
	private String id;
	private NotificationFeedType type;
	private boolean read;
	private String time;
	private String text;

	public NotificationFeed(String id, NotificationFeedType type) {
		this.id = id;
		this.type = type;
	}

	/**
	 * Copies id, type, read flag, time and text.
	 */
	public NotificationFeed(NotificationFeed feed) {
		this(feed.id, feed.type);
		read = feed.read;
		time = feed.time;
		text = feed.text;
	}

	public String getId() {
		return id;
	}

	public NotificationFeedType getType() {
		return type;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
