/*
 * Notification feed entry that adds a sender User and a thread id to NotificationFeed's id and
 * type.
 */
package com.brilatec.whitelabeled.data;

public class MessageNotificationFeed extends NotificationFeed {

    private User sender;
    private String threadId;

    public MessageNotificationFeed(String id, NotificationFeedType type) {
        super(id, type);
    }

    /**
     * Takes only id and type from the given feed; sender and threadId start null.
     */
    public MessageNotificationFeed(NotificationFeed feed) {
        super(feed.getId(), feed.getType());
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }
}
