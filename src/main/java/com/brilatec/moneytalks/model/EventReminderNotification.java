/*
 * Builds a reminder notification from a Notification's title and type, attaching an event that
 * stays null until setEvent is called.
 */
package com.brilatec.moneytalks.model;

public final class EventReminderNotification extends Notification {
    private Event event;

    public EventReminderNotification(Notification n) {
        super(n.getTitle(), n.getType());
    }

    public final Event getEvent() {
        return event;
    }

    public final void setEvent(Event event) {
        this.event = event;
    }
}
