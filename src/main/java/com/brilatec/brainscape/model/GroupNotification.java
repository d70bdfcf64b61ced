/*
 * Notification subtype adding a TimeSlot group, the group's name and a slug, all set by setters
 * after construction.
 */
package com.brilatec.brainscape.model;

public final class GroupNotification extends Notification
{
    private TimeSlot group;
    private String groupName;
    private String slug;

    /**
     * Takes only targetId and type from the given notification, so title, body and read state
     * start unset.
     */
    public GroupNotification(Notification notification)
    {
        super(notification.getTargetId(), notification.getType());
    }

    public final TimeSlot getGroup()
    {
        return group;
    }

    public final void setGroup(TimeSlot group)
    {
        this.group = group;
    }

    public final String getGroupName()
    {
        return groupName;
    }

    public final void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public final String getSlug()
    {
        return slug;
    }

    public final void setSlug(String slug)
    {
        this.slug = slug;
    }
}
