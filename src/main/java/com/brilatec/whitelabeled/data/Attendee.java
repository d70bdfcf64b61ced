/*
 * Wraps one User as an event attendee and adds no fields of its own.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;

/**
 * A person attending the event.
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
