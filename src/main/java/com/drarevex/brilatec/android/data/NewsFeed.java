package com.drarevex.brilatec.android.data;

/**
 * An entry of the home or activity feed: who did it, when, and a second user where one is involved.
 */
public class NewsFeed extends HomeFeeds {

	private String id;
	private User user;
	private String time;
	private User user2;

	public NewsFeed(String id, User user, NewsFeedType type) {
		super(type);
		this.id = id;
		this.user = user;
	}

	public NewsFeed(String id, User user, NewsFeedType type, String time) {
		super(type);
		this.id = id;
		this.user = user;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public User getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}

	public User getUser2() {
		return user2;
	}

	public void setUser2(User user2) {
		this.user2 = user2;
	}
}
