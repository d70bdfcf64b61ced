/*
 * Holds the id and type that every notification has, plus its text, time and read flag, which are
 * set afterwards. Subclasses copy the id and type from a base feed.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;

/**
 * One notification of the user's list; the subclasses carry what each type points at.
 */
public class NotificationFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private NotificationFeedType type;
	private String text;
	private String time;
	/**
	 * read defaults to false, so a feed counts as unread until setRead(true) is called.
	 */
	private boolean read;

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
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
