/*
 * Adds the event a reminder concerns to a notification feed entry.
 */
package com.brilatec.moneytalks.data;

public class ReminderNotificationFeed extends NotificationFeed {

    private EventBasic event;

    public ReminderNotificationFeed(String id, NotificationFeedType type) {
        super(id, type);
    }

    /**
     * Copies only id and type from the given feed; event stays null until setEvent runs.
     */
    public ReminderNotificationFeed(NotificationFeed feed){
        super(feed.getId(), feed.getType());
    }

    public EventBasic getEvent() {
        return event;
    }

    public void setEvent(EventBasic event) {
        this.event = event;
    }
}
