/*
 * Invitation notification that adds the inviting user and the event to the base id and type.
 */
package com.drarevex.brilatec.android.data;

public class InviteNotificationFeed extends NotificationFeed {

	private User user;
	private EventBasic event;

	public InviteNotificationFeed(String id, NotificationFeedType type) {
		super(id, type);	
	}

	/**
	 * Copies only id and type from the given feed; user and event start null.
	 */
	public InviteNotificationFeed(NotificationFeed feed) {
		super(feed.getId(), feed.getType());	
	} 

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public EventBasic getEvent() {
		return event;
	}

	public void setEvent(EventBasic event) {
		this.event = event;
	}
}
