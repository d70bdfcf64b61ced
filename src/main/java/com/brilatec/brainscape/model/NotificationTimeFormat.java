/*
 * Builds an EventItem from a notification's targetId and type, copying nothing else.
 */
package com.brilatec.brainscape.model;

public final class NotificationTimeFormat extends EventItem
{
    public NotificationTimeFormat(Notification notification)
    {
        super(notification.getTargetId(), notification.getType());
    }
}
