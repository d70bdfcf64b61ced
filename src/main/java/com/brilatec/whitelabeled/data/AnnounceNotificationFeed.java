/*
 * Notification feed entry that adds an EventBasic and an EventPostItem to the id and type held by
 * NotificationFeed.
 */
package com.brilatec.whitelabeled.data;

public class AnnounceNotificationFeed extends NotificationFeed {

    private EventBasic event;
    private EventPostItem announcement;


    public AnnounceNotificationFeed(String id, NotificationFeedType type) {
        super(id, type);
    }

    /**
     * Takes only id and type from the given feed; event and announcement start null until their
     * setters run.
     */
    public AnnounceNotificationFeed(NotificationFeed feed) {
        super(feed.getId(), feed.getType());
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
