/*
 * Notification feed entry that adds an event and an announcement post to the base id and type.
 * Both start null and are set afterwards.
 */
package com.brilatec.moneytalks.data;

public class AnnounceNotificationFeed extends NotificationFeed {
	
	private EventBasic event;
	
	private EventPostItem announcement;
	
	
	public AnnounceNotificationFeed(String id, NotificationFeedType type) {
		super(id, type);

	}
	
	
	/**
	 * Takes only the id and type from the given feed.
	 */
	public AnnounceNotificationFeed(NotificationFeed notificationFeed) {
		super(notificationFeed.getId(), notificationFeed.getType());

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
