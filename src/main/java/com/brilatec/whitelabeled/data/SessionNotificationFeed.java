package com.brilatec.whitelabeled.data;

/**
 * This is the data type of the session notification displayed
 */
public class SessionNotificationFeed extends NotificationFeed {

	private EventBasic event;
	private SessionDetails session;

	/**
	 * This creates a session notification with the basic data.
	 * @param notificationId
	 * @param type
	 */
	public SessionNotificationFeed(String notificationId, NotificationFeedType type) {
		super(notificationId, type);
	}
	/**
	 * Copies only the id and type of the given feed; event and session stay null until their
	 * setters are called.
	 */
	public SessionNotificationFeed(NotificationFeed notificationFeed) {
		super(notificationFeed.getId(), notificationFeed.getType());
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
