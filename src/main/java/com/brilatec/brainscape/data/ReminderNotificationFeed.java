/*
 * Adds the related event to a notification entry. The copy constructor takes only the id and type
 * from the given feed, so event stays null until setEvent runs.
 */
package com.brilatec.brainscape.data;

public class ReminderNotificationFeed extends NotificationFeed {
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
