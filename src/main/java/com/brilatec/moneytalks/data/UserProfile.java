/*
 * Wraps a User with profile details. Only the user is required; email, bio, the four counts and
 * the two social handles are filled in by setters.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;

/**
 * A user's profile: the user, their email, bio, counts and linked accounts.
 */
public class UserProfile implements Serializable {
	private User user;
	private String email;
	private String bio;
	/**
	 * Each count is 0 until its setter is called.
	 */
	private int numEvents;
	private int numFollowing;
	private int numFollowers;
	private int numHandshakes;
	private String facebook;
	private String twitter;

	/**
	 * The user is stored as given.
	 */
	public UserProfile(User user) {
		this.user = user;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public void setNumEvents(int numEvents) {
		this.numEvents = numEvents;
	}

	public void setNumFollowing(int numFollowing) {
		this.numFollowing = numFollowing;
	}

	public void setNumFollowers(int numFollowers) {
		this.numFollowers = numFollowers;
	}

	public void setNumHandshakes(int numHandshakes) {
		this.numHandshakes = numHandshakes;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
}
