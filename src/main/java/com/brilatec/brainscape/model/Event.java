/*
 * Mutable, non-serializable event record built around an organizer Avatar and a URL, both fixed at
 * construction since no setters exist for them. Date and time are kept as display strings rather
 * than parsed values. Age limits, rating, attendees, sessions and the featured flag are write-only
 * in this class.
 */
package com.brilatec.brainscape.model;

import java.util.ArrayList;

public final class Event {
    private ArrayList<Avatar> attendees;
    private String category;
    private String date;
    /**
     * Four fields share this declaration: featured, free, maximumAge and organizer. The int fields
     * default to 0 until set.
     */
    private boolean featured;    private boolean free;    private int maximumAge;    private Avatar organizer;
    private int minimumAge;
    private boolean published;
    private int rating;
    private ArrayList<TimeSlot> sessions;
    /**
     * Lists passed to setTags, setAttendees and setSessions are stored by reference, not copied,
     * and getTags returns that same list.
     */
    private ArrayList<String> tags;
    private String time;
    private String title;
    private String url;
    private String venue;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Every field other than organizer and url starts at its Java default: null strings and lists,
     * false flags and zero ints.
     */
    public Event(Avatar organizer, String url) {
        this.organizer = organizer;
        this.url = url;
    }

    public final Avatar getOrganizer() {
        return this.organizer;
    }

    public final String getDate() {
        return this.date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getTime() {
        return this.time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setMinimumAge(int minimumAge) {
        this.minimumAge = minimumAge;
    }

    public final void setMaximumAge(int maximumAge) {
        this.maximumAge = maximumAge;
    }

    public final void setRating(int rating) {
        this.rating = rating;
    }

    public final void setAttendees(ArrayList<Avatar> attendees) {
        this.attendees = attendees;
    }

    public final void setSessions(ArrayList<TimeSlot> sessions) {
        this.sessions = sessions;
    }

    public final void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public final String getVenue() {
        return this.venue;
    }

    public final void setVenue(String venue) {
        this.venue = venue;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final ArrayList<String> getTags() {
        return this.tags;
    }

    public final void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public final boolean isPublished() {
        return this.published;
    }

    public final void setPublished(boolean published) {
        this.published = published;
    }

    public final boolean isFree() {
        return this.free;
    }

    public final void setFree(boolean free) {
        this.free = free;
    }
}
