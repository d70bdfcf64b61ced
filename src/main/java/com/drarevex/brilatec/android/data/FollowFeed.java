/*
 * Follow news-feed entry carrying the list of users involved.
 */
package com.drarevex.brilatec.android.data;

import java.util.ArrayList;

public class FollowFeed extends NewsFeed {

	private static final long serialVersionUID = -3221236923810961269L;
	
	private ArrayList<User> users;
	/**
	 * Set only by the five-argument constructor, which also passes the time to NewsFeed; the
	 * three-argument form leaves this and users null.
	 */
	String time;

	public FollowFeed(String id, User user, NewsFeedType type) {
		super(id, user, type);	
	}

	public FollowFeed(String id, User user, NewsFeedType type,ArrayList<User> users, String time) {
		super(id, user, type,time);		
		this.users = users;
		this.time = time;
	}

	
	
	public ArrayList<User> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}
}
