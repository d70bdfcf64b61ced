package com.brilatec.whitelabeled.data;

/**
 *This is the data type of the event notification displayed
 */
public class ReminderNotificationFeed extends NotificationFeed {

	private EventBasic event;

	/**
	 * This creates a reminder notification with the basic data.
	 * @param notificationId
	 * @param type
	 */
	public ReminderNotificationFeed(String notificationId, NotificationFeedType type) {
		super(notificationId, type);
	}
	/**
	 * Copies only the id and type of the given feed; event stays null until setEvent is called.
	 */
	public ReminderNotificationFeed(NotificationFeed notificationFeed) {
		super(notificationFeed.getId(), notificationFeed.getType());
	}

	public EventBasic getEvent() {
		return event;
	}
	public void setEvent(EventBasic event) {
		this.event = event;
	}
	
	
}
