package com.brilatec.brainscape.data;

import java.io.Serializable;

/**
 * An attendee of the older screens: the user who attends.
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
