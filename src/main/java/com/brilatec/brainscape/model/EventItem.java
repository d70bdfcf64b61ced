/*
 * Notification subclass that adds a TimeSlot and a Post. setSession and setTimeSlot both write the
 * same slot field, and setAttachment and setPost both write the same post field.
 */
package com.brilatec.brainscape.model;

public class EventItem extends Notification {
    private Post location;
    private TimeSlot timeSlot;

    public EventItem(String title, NotificationType targetType) {
        super(title, targetType);
    }

    /**
     * Passes only the given notification's target id and type to the superclass constructor.
     */
    public EventItem(Notification target) {
        super(target.getTargetId(), target.getType());
    }

    public final TimeSlot getTimeSlot() {
        return this.timeSlot;
    }

    public final void setSession(TimeSlot session) {
        this.timeSlot = session;
    }

    public final void setTimeSlot(TimeSlot timeSlot) {
        this.timeSlot = timeSlot;
    }

    public final Post getLocation() {
        return this.location;
    }

    public final void setAttachment(Post attachment) {
        this.location = attachment;
    }

    /**
     * The post is stored in the field read back by getLocation().
     */
    public final void setPost(Post post) {
        this.location = post;
    }
}
