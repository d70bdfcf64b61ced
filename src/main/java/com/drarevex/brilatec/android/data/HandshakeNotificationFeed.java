/*
 * Handshake notification holding the other user, the event and the handshake id alongside the base
 * id and type.
 */
package com.drarevex.brilatec.android.data;

public class HandshakeNotificationFeed extends NotificationFeed {
	
	private User user;
	private EventBasic event;
	private String handshakeId;

	public HandshakeNotificationFeed(String id, NotificationFeedType type) {
		super(id, type);	
	} 
	
	/**
	 * Copies only id and type from an existing feed; user, event and handshakeId stay null until
	 * set.
	 */
	public HandshakeNotificationFeed(NotificationFeed feed) {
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

	public String getHandshakeId() {
		return handshakeId;
	}

	public void setHandshakeId(String handshakeId) {
		this.handshakeId = handshakeId;
	}
}
