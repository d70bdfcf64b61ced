package com.brilatec.brainscape.model;

import java.io.Serializable;

/**
 * Id, title, description, track and level are fixed at construction. Everything else comes from
 * setters, so strings start null and seats starts at 0.
 */
public final class Session2 implements Serializable {
    private boolean attending;
    private String description;
    private int id;
    private String level;
    private String location;
    private String logoUrl;
    private String notes;
    private String room;
    private int seats;
    private String speaker;
    private String startTime;
    private String subtitle;
    private String title;
    private String track;

    public Session2(int id2, String title2, String description2, String track2, String level2) {
        this.id = id2;
        this.title = title2;
        this.description = description2;
        this.track = track2;
        this.level = level2;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * Attending can only be set here and has no getter.
     */
    public final void setAttending(boolean attending2) {
        this.attending = attending2;
    }

    public final int getSeats() {
        return this.seats;
    }

    public final void setSeats(int seats2) {
        this.seats = seats2;
    }

    public final String getRoom() {
        return this.room;
    }

    public final void setRoom(String room2) {
        this.room = room2;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(String startTime2) {
        this.startTime = startTime2;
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

    public final void setSpeaker(String speaker2) {
        this.speaker = speaker2;
    }

    public final String getLocation() {
        return this.location;
    }

    public final void setLocation(String location2) {
        this.location = location2;
    }

    public final String getLogoUrl() {
        return this.logoUrl;
    }

    public final void setLogoUrl(String logoUrl2) {
        this.logoUrl = logoUrl2;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle2) {
        this.subtitle = subtitle2;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setNotes(String notes2) {
        this.notes = notes2;
    }

    /**
     * Title and speaker joined by one space. A null speaker gives "Title null".
     */
    public final String getSummary() {
        return this.title + " " + this.speaker;
    }

    public final int getId() {
        return this.id;
    }
}
