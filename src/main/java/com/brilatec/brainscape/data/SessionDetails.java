/*
 * An agenda session. The long constructor sets its times, likes, and liked and bookmarked flags.
 * The short one sets only the id and name, which leaves both dates null and the counts at 0 and
 * false. Day, track, description and location are set afterwards. The formatted times and
 * isSessionLive read the dates, so they need a session built with the long constructor.
 */
package com.brilatec.brainscape.data;

import com.brilatec.brainscape.util.DisplayTimeFormat;
import java.io.Serializable;
import java.util.Date;

/**
 * An agenda session of the older screens: its times, likes and bookmark, day, track, description
 * and location.
 */
public class SessionDetails implements Serializable {
    private String id;
    private String name;
    private Date startDate;
    private Date endDate;
    private int likes;
    private boolean hasLiked;
    private boolean hasBookmarked;
    private String dayId;
    private AgendaTrack track;
    private String description;
    private String location;

    public SessionDetails(String id, String name, Date startDate, Date endDate, int likes, boolean hasLiked, boolean hasBookmarked) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.likes = likes;
        this.hasLiked = hasLiked;
        this.hasBookmarked = hasBookmarked;
    }

    /**
     * With this constructor, startDate and endDate stay null. isSessionLive would then fail on
     * now.before(null).
     */
    public SessionDetails(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getLikes() {
        return likes;
    }

    public boolean isHasLiked() {
        return hasLiked;
    }

    public boolean isHasBookmarked() {
        return hasBookmarked;
    }

    public String getDayId() {
        return dayId;
    }

    public AgendaTrack getTrack() {
        return track;
    }

    public void setDayId(String dayId) {
        this.dayId = dayId;
    }

    public void setTrack(AgendaTrack track) {
        this.track = track;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * A new DisplayTimeFormat is made on each call, so no formatter is shared between calls or
     * threads.
     */
    public String getStartTimeFormatted() {
        return new DisplayTimeFormat().format(startDate);
    }

    public String getEndTimeFormatted() {
        return new DisplayTimeFormat().format(endDate);
    }

    /** True from the session's start to its end, both included. */
    public boolean isSessionLive() {
        Date now = new Date();
        // Both ends count as live. For a session from 10:00 to 11:00, at exactly 10:00 before() is
        // false, so it is live. At exactly 11:00 after() is false, so it is still live. One
        // millisecond past 11:00 it is not.
        return !now.before(startDate) && !now.after(endDate);
    }
}
