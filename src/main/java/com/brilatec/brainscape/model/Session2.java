/*
 * Serializable session record whose id, title, description, track and level are fixed by the
 * constructor. Seats, room, start time, speaker, location, logo, subtitle and notes stay mutable.
 * Start time is held as a string, and attending can be set but not read back.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;

public final class Session2 implements Serializable {
    private boolean attending;
    private String description;
    private int id;
    private String level;
    private String location;
    private String logoUrl;
    private String notes;
    private String room;
    /**
     * Seats defaults to 0, and setSeats accepts any int, negatives included.
     */
    private int seats;
    private String speaker;
    private String startTime;
    private String subtitle;
    private String title;
    private String track;

    /**
     * No setters exist for these five values, so changing a title or track needs a new Session2.
     */
    public Session2(int id, String title, String description, String track, String level) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.track = track;
        this.level = level;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setAttending(boolean attending) {
        this.attending = attending;
    }

    public final int getSeats() {
        return this.seats;
    }

    public final void setSeats(int seats) {
        this.seats = seats;
    }

    public final String getRoom() {
        return this.room;
    }

    public final void setRoom(String room) {
        this.room = room;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final String getTrack() {
        return this.track;
    }

    public final String getLevel() {
        return this.level;
    }

    public final String getSpeaker() {
        return this.speaker;
    }

    public final void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public final String getLocation() {
        return this.location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final String getLogoUrl() {
        return this.logoUrl;
    }

    public final void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Joins title and speaker with one space. String concatenation renders a null part as the text
     * null, so a session titled Keynote whose speaker was never set summarises as Keynote null.
     */
    public final String getSummary() {
        return this.title + " " + this.speaker;
    }

    public final int getId() {
        return this.id;
    }
}
