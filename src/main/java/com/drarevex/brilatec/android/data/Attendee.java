package com.drarevex.brilatec.android.data;

import java.io.Serializable;

/**
 * A user who joined an event, as listed in its community.
 */
public class Attendee implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user;

	public Attendee(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
