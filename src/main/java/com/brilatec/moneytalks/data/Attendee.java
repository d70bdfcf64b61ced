package com.brilatec.moneytalks.data;

import java.io.Serializable;

/**
 * An event attendee: the user who attends.
 */
public class Attendee implements Serializable {
	private User user;

	public Attendee(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
