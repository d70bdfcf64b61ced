/*
 * Notification subtype that also carries an event and a TimeSlot member, both set after
 * construction.
 */
package com.brilatec.brainscape.model;

public final class EventNotification extends Notification
{
    private TimeSlot member;
    private Event2 event;

    /**
     * Copies only targetId and type from the given notification; its title, body and read flag are
     * not carried over.
     */
    public EventNotification(Notification notification)
    {
        super(notification.getTargetId(), notification.getType());
    }

    public final TimeSlot getMember()
    {
        return member;
    }

    public final void setMember(TimeSlot member)
    {
        this.member = member;
    }

    public final Event2 getEvent()
    {
        return event;
    }

    public final void setEvent(Event2 event)
    {
        this.event = event;
    }
}
