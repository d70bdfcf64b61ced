/*
 * Notification subtype adding a TimeSlot friend set by setter; the constructor copies only the
 * source notification's targetId and type, not its title, body or read flag.
 */
package com.brilatec.brainscape.model;

public final class FriendNotification extends Notification
{
    private TimeSlot friend;

    public FriendNotification(Notification notification)
    {
        super(notification.getTargetId(), notification.getType());
    }

    public final TimeSlot getFriend()
    {
        return friend;
    }

    public final void setFriend(TimeSlot friend)
    {
        this.friend = friend;
    }
}
