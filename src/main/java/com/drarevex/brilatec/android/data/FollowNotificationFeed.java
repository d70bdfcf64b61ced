package com.drarevex.brilatec.android.data;

/**
 * A notification about a user (a follow).
 */
public class FollowNotificationFeed extends NotificationFeed {

	private User user;

	public FollowNotificationFeed(NotificationFeed feed) {
		super(feed.getId(), feed.getType());
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
