/*
 * Specialises a Notification for a user, adding that user plus a message and text set after
 * construction; only title and type are taken from the given Notification.
 */
package com.brilatec.moneytalks.model;

public final class ProfileNotification extends Notification {
    private User user;
    /**
     * Starts null; the constructor does not fill it.
     */
    private String message;

    public ProfileNotification(Notification n) {
        super(n.getTitle(), n.getType());
    }

    public final User getUser() {
        return user;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * The message's text; message holds its thread's id.
     */
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
