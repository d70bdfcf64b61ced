package com.brilatec.brainscape.model;

import java.util.ArrayList;

/**
 * Only the organizer and url are fixed at construction. Age limits and rating start at 0, flags at
 * false, and lists and strings at null until set.
 */
public final class Event {
    private ArrayList<Avatar> attendees;
    private String category;
    private String date;
    /**
     * Featured, free, maximum age and organizer are declared together on this one line.
     */
    private boolean featured;    private boolean free;    private int maximumAge;    private Avatar organizer;
    private int minimumAge;
    private boolean published;
    private int rating;
    private ArrayList<TimeSlot> sessions;
    private ArrayList<String> tags;
    private String time;
    private String title;
    private String url;
    private String venue;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title2) {
        this.title = title2;
    }

    public Event(Avatar organizer2, String url2) {
        this.organizer = organizer2;
        this.url = url2;
    }

    public final Avatar getOrganizer() {
        return this.organizer;
    }

    public final String getDate() {
        return this.date;
    }

    public final void setDate(String date2) {
        this.date = date2;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setTime(String time2) {
        this.time = time2;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * The setters do not check the age limits against each other or for negative values.
     */
    public final void setMinimumAge(int minimumAge) {
        this.minimumAge = minimumAge;
    }

    public final void setMaximumAge(int maximumAge2) {
        this.maximumAge = maximumAge2;
    }

    public final void setRating(int rating2) {
        this.rating = rating2;
    }

    /**
     * The attendee and session lists are stored by reference, not copied.
     */
    public final void setAttendees(ArrayList<Avatar> attendees2) {
        this.attendees = attendees2;
    }

    public final void setSessions(ArrayList<TimeSlot> sessions2) {
        this.sessions = sessions2;
    }

    public final void setFeatured(boolean featured2) {
        this.featured = featured2;
    }

    public final String getVenue() {
        return this.venue;
    }

    public final void setVenue(String venue2) {
        this.venue = venue2;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category2) {
        this.category = category2;
    }

    public final ArrayList<String> getTags() {
        return this.tags;
    }

    public final void setTags(ArrayList<String> tags2) {
        this.tags = tags2;
    }

    public final boolean isPublished() {
        return this.published;
    }

    public final void setPublished(boolean published2) {
        this.published = published2;
    }

    public final boolean isFree() {
        return this.free;
    }

    public final void setFree(boolean free2) {
        this.free = free2;
    }
}
