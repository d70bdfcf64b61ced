/*
 * Notification feed entry that can carry an event and an announcement post, both set after
 * construction.
 */
package com.brilatec.brainscape.data;

public class AnnounceNotificationFeed extends NotificationFeed {
	
	private EventBasic event;
	private EventPostItem announcement;
	
	
	public AnnounceNotificationFeed(String id, NotificationFeedType type) {
		super(id, type);
	}
	
	/**
	 * Takes only the id and type from notif; event and announcement start as null.
	 */
	public AnnounceNotificationFeed(NotificationFeed notif){
		super(notif.getId(), notif.getType());
	}


	public EventBasic getEvent() {
		return event;
	}


	public void setEvent(EventBasic event) {
		this.event = event;
	}


	public EventPostItem getAnnouncement() {
		return announcement;
	}


	public void setAnnouncement(EventPostItem announcement) {
		this.announcement = announcement;
	}
	

}
