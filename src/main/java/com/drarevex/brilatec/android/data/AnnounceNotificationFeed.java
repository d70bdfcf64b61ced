/*
 * Notification feed entry that carries an announcement post and the event it belongs to, both
 * filled through the setters after construction.
 */
package com.drarevex.brilatec.android.data;

public class AnnounceNotificationFeed extends NotificationFeed {
	private EventBasic event;
	private EventPostItem announcement;

	public AnnounceNotificationFeed(String id, NotificationFeedType type) {
		super(id, type);
	}

	/**
	 * Takes only the id and type from the given feed; event and announcement start null.
	 */
	public AnnounceNotificationFeed(NotificationFeed feed) {
		super(feed.getId(),feed.getType());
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
