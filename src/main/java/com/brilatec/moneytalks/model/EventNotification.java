/*
 * Specialises a Notification for an event, adding the event, a photo and a venue.
 */
package com.brilatec.moneytalks.model;

public final class EventNotification extends Notification {
    private Event event;
    private String photo;
    private String venue;

    /**
     * Only title and type are copied from n; subtitle, description and the selected flag start
     * empty, and event, photo and venue stay null until set.
     */
    public EventNotification(Notification n) {
        super(n.getTitle(), n.getType());
    }

    public final Event getEvent() {
        return event;
    }

    public final void setEvent(Event event) {
        this.event = event;
    }

    public final String getVenue() {
        return venue;
    }

    public final void setVenue(String venue) {
        this.venue = venue;
    }

    public final String getPhoto() {
        return photo;
    }

    public final void setPhoto(String photo) {
        this.photo = photo;
    }
}
