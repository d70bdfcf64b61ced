/*
 * Notification subtype carrying an author and a message, both set after construction.
 */
package com.brilatec.brainscape.model;

public final class ProfileNotification extends Notification
{
    private Avatar author;
    private String message;

    /**
     * Copies only targetId and type from the given notification; title, body and read flag are not
     * carried over.
     */
    public ProfileNotification(Notification notification)
    {
        super(notification.getTargetId(), notification.getType());
    }

    public final Avatar getAuthor()
    {
        return author;
    }

    public final void setAuthor(Avatar author)
    {
        this.author = author;
    }

    public final String getMessage()
    {
        return message;
    }

    public final void setMessage(String message)
    {
        this.message = message;
    }
}
