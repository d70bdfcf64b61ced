package com.drarevex.brilatec.android.data;

/**
 * A notification that the user was mentioned in a post; shown like an announcement.
 */
public class MentionNotificationFeed extends AnnounceNotificationFeed {


	public MentionNotificationFeed(NotificationFeed feed) {
		super(feed);
	}
}
