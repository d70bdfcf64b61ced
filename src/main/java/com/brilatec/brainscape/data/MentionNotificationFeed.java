package com.brilatec.brainscape.data;

/**
 * A mention notification of the older screens.
 */
public class MentionNotificationFeed extends NotificationFeed {

    public MentionNotificationFeed(NotificationFeed feed) {
        super(feed.getId(), feed.getType());
    }
}
