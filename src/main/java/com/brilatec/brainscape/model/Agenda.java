/*
 * Holds an agenda's name, description, session list and attendee list, all given at construction,
 * plus a title, count, venue and date that are filled in afterwards through setters.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Agenda implements Serializable
{
    private String name;
    private String description;
    private ArrayList<Ticker> sessions;
    private ArrayList<Avatar> attendees;
    private int count;
    private String venue;
    private String title;
    private String date;

    /**
     * Keeps the caller's lists themselves rather than copies, so later changes through either
     * reference show up in both; count starts at 0, and title, venue and date start at null until
     * their setters run.
     */
    public Agenda(String name, String description, ArrayList<Ticker> sessions, ArrayList<Avatar> attendees)
    {
        this.name = name;
        this.description = description;
        this.sessions = sessions;
        this.attendees = attendees;
    }

    public final String getName()
    {
        return name;
    }

    public final ArrayList<Ticker> getSessions()
    {
        return sessions;
    }

    public final ArrayList<Avatar> getAttendees()
    {
        return attendees;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

    public final void setDate(String date)
    {
        this.date = date;
    }

    public final void setVenue(String venue)
    {
        this.venue = venue;
    }
}
