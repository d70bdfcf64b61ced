package com.brilatec.whitelabeled.data;

/**
 * Mention entry in the notification feed: the event and the post that mentions the user, held as
 * an announcement feed holds its post.
 */
public class MentionNotificationFeed extends AnnounceNotificationFeed {

	public MentionNotificationFeed(NotificationFeed feed) {
		super(feed);
	}
}
