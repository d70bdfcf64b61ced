/*
 * Adds an event and a session to a notification entry. Both constructors leave these null, and the
 * copy constructor takes only the id and type from the given feed.
 */
package com.brilatec.brainscape.data;

public class SessionNotificationFeed extends NotificationFeed {
    private EventBasic event;
    private SessionDetails session;

    public SessionNotificationFeed(String id, NotificationFeedType type) {
        super(id, type);
    }

    public SessionNotificationFeed(NotificationFeed feed) {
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
