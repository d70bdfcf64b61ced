/*
 * Session notification carrying the event and the session details alongside the base id and type.
 */
package com.drarevex.brilatec.android.data;

public class SessionNotificationFeed extends NotificationFeed {
	
	private EventBasic event;
	private SessionDetails session;

	public SessionNotificationFeed(String id, NotificationFeedType type) {
		super(id, type);	
	}
	
	/**
	 * Copies only id and type from the given feed; event and session start null.
	 */
	public SessionNotificationFeed(NotificationFeed feed) {
		super(feed.getId(), feed.getType());	
	} 

	public EventBasic getEvent() {
		return event;
	}

	public void setEvent(EventBasic event) {
		this.event = event;
	}

	public SessionDetails getSession() {
		return session;
	}

	public void setSession(SessionDetails session) {
		this.session = session;
	}
}
