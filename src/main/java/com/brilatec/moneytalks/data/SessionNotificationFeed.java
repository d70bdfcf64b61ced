/*
 * Extends a notification feed entry with the event and the session that the notification concerns.
 */
package com.brilatec.moneytalks.data;

public class SessionNotificationFeed extends NotificationFeed {

    private EventBasic event;
    private SessionDetails session;

    public SessionNotificationFeed(String id, NotificationFeedType type) {
        super(id, type);
    }

    /**
     * Takes only id and type through the given feed's getters; event and session stay null until
     * their setters run.
     */
    public SessionNotificationFeed(NotificationFeed feed){
        super(feed.getId(), feed.getType());
    }

    public EventBasic getEvent() {
        return event;
    }

    public void setEvent(EventBasic event) {
        this.event = event;
    }

    public SessionDetails getSession() {
        return session;
    }

    public void setSession(SessionDetails session) {
        this.session = session;
    }
}
