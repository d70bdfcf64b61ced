/*
 * Reminder notification that adds an event to the base id and type; the copying constructor takes
 * only id and type, leaving event null.
 */
package com.drarevex.brilatec.android.data;

public class ReminderNotificationFeed extends NotificationFeed{
	
	private EventBasic event;

	public ReminderNotificationFeed(String id, NotificationFeedType type) {
		super(id, type);	
	}
	
	public ReminderNotificationFeed(NotificationFeed feed) {
		super(feed.getId(), feed.getType());	
	} 

	public EventBasic getEvent() {
		return event;
	}

	public void setEvent(EventBasic event) {
		this.event = event;
	}
}
