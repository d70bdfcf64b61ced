package com.brilatec.moneytalks.data;

/**
 * A notification that someone mentioned the user: an announcement-shaped entry whose post is the
 * mention.
 */
public class MentionNotificationFeed extends AnnounceNotificationFeed {

	public MentionNotificationFeed(NotificationFeed feed) {
		super(feed);
	}
}
