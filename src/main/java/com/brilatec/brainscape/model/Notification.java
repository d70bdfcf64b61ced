/*
 * Base notification in which targetId and type are fixed by the constructor and have only getters,
 * while title, body and the read flag start null or false and are changed through setters.
 * Subclasses build themselves from an existing Notification by passing its targetId and type to
 * this constructor.
 */
package com.brilatec.brainscape.model;

public class Notification
{
    protected String targetId;
    protected String title;
    protected String body;
    protected boolean read;
    protected NotificationType type;

    public Notification(String targetId, NotificationType type)
    {
        this.targetId = targetId;
        this.type = type;
    }

    public final String getTargetId()
    {
        return targetId;
    }

    public final NotificationType getType()
    {
        return type;
    }

    public final String getBody()
    {
        return body;
    }

    public final void setBody(String body)
    {
        this.body = body;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final boolean isRead()
    {
        return read;
    }

    public final void setRead(boolean read)
    {
        this.read = read;
    }
}
