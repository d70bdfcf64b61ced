/*
 * Wraps a User with extra profile data: bio, Facebook and Twitter handles, email, and the counts
 * of events, followers, following and handshakes. Only the User is set at construction; the rest
 * start as null or 0 and are filled by setters. The email can be set but not read back through
 * this class.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;

/**
 * A user with the counts and links shown on a profile.
 */
public class UserProfile implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user;
	private String bio;
	private String facebook;
	private String twitter;
	private String email;
	/**
	 * The four counts are plain ints with no check, so a caller can store negative values; they
	 * read 0 until set.
	 */
	private int numEvents;
	private int numFollowers;
	private int numFollowing;
	private int numHandshakes;

	public UserProfile(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getNumEvents() {
		return numEvents;
	}

	public void setNumEvents(int numEvents) {
		this.numEvents = numEvents;
	}

	public int getNumFollowers() {
		return numFollowers;
	}

	public void setNumFollowers(int numFollowers) {
		this.numFollowers = numFollowers;
	}

	public int getNumFollowing() {
		return numFollowing;
	}

	public void setNumFollowing(int numFollowing) {
		this.numFollowing = numFollowing;
	}

	public int getNumHandshakes() {
		return numHandshakes;
	}

	public void setNumHandshakes(int numHandshakes) {
		this.numHandshakes = numHandshakes;
	}
}
