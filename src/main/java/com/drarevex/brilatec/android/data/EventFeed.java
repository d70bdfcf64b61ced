/*
 * News feed entry tied to one event, with an optional message. The id, user, type and, where
 * given, time go to NewsFeed.
 */
package com.drarevex.brilatec.android.data;

public class EventFeed extends NewsFeed {

	private static final long serialVersionUID = 7845904610564165466L;

	private EventBasic event;
	private String msg;

	/**
	 * event and msg stay null, and no time is passed to NewsFeed.
	 */
	public EventFeed(String id, User user, NewsFeedType type) {
		super(id, user, type);
	}

	/**
	 * msg stays null with this form.
	 */
	public EventFeed(String id, User user, NewsFeedType type, EventBasic event,
			String time) {
		super(id, user, type, time);

		this.event = event;
	}

	public EventFeed(String id, User user, NewsFeedType type, EventBasic event,
			String msg, String time) {
		super(id, user, type, time);
		this.event = event;
		this.msg = msg;
	}

	public EventBasic getEvent() {
		return event;
	}

	public void setEvent(EventBasic event) {
		this.event = event;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
