/*
 * Holds one scheduled session of an event, with its owner, dates, duration and flags, and turns
 * the start and end dates into display strings. Each text getter creates its own DisplayDateFormat
 * or DisplayTimeFormat per call and returns an empty string when the date it needs is null.
 * isOngoing compares the dates with the device's current time. The two-argument constructor leaves
 * dates, duration and flags at null, zero or false, and start date, end date, event id and owner
 * id have no setters, so they can only be fixed by the seven-argument constructor.
 */
package com.brilatec.moneytalks.model;

import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.util.DisplayDateFormat;
import com.brilatec.moneytalks.util.DisplayTimeFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class EventSchedule implements Serializable {
    private String eventId;
    private String ownerId;
    private String title;
    private String location;
    private Date startDate;
    private Date endDate;
    private int duration;
    private boolean allDay;
    private boolean published;
    /**
     * recurrence and track are separate fields of the same Track type; setting one leaves the
     * other unchanged.
     */
    Track recurrence;
    /**
     * timeZone is held as a plain string and is not applied by the text getters below.
     */
    String timeZone;

    public EventSchedule(String eventId, String ownerId) {
        super();
        this.eventId = eventId;
        this.ownerId = ownerId;
    }

    public EventSchedule(String eventId, String ownerId, Date startDate, Date endDate,
                         int duration, boolean allDay, boolean published) {
        super();
        this.eventId = eventId;
        this.ownerId = ownerId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.duration = duration;
        this.allDay = allDay;
        this.published = published;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final Date getEndDate() {
        return endDate;
    }

    public final String getEventId() {
        return eventId;
    }

    public final String getOwnerId() {
        return ownerId;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final boolean isAllDay() {
        return allDay;
    }

    public final void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * Gives a single formatted date when the end is null or DateUtil.isSameDay places both dates
     * on one day, so a session running from morning to evening shows one date; otherwise it joins
     * both dates with " - ".
     */
    public final String getDateRangeText() {
        String text;
        if (startDate != null) {
            SimpleDateFormat formatter = new DisplayDateFormat();
            if (endDate == null)
                text = formatter.format(startDate);
            else if (DateUtil.isSameDay(startDate, endDate))
                text = formatter.format(startDate);
            else
                text = formatter.format(startDate) + " - " + formatter.format(endDate);
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Unlike getDateRangeText, this joins both times whenever an end exists, even when they fall
     * on the same day, giving "start - end".
     */
    public final String getDateText() {
        String text;
        if (startDate != null) {
            SimpleDateFormat formatter = new DisplayTimeFormat();
            if (endDate == null)
                text = formatter.format(startDate);
            else
                text = formatter.format(startDate) + " - " + formatter.format(endDate);
        } else {
            text = "";
        }
        return text;
    }

    public final String getStartDateText() {
        String text;
        if (startDate != null) {
            SimpleDateFormat formatter = new DisplayTimeFormat();
            text = formatter.format(startDate);
        } else {
            text = "";
        }
        return text;
    }

    public final String getEndDateText() {
        String text;
        if (endDate != null) {
            SimpleDateFormat formatter = new DisplayTimeFormat();
            text = formatter.format(endDate);
        } else {
            text = "";
        }
        return text;
    }

    // True when the current time lies strictly between the start and end dates.
    public final boolean isOngoing() {
        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        // Both dates must be non-null, since compareTo is called on startDate and with endDate.
        // The product is positive only when both comparisons share a sign: start before now and
        // now before end gives negative times negative, as does start after now with now after end
        // giving positive times positive; now equal to either bound gives zero and so false.
        int startValue = startDate.compareTo(today);
        int endValue = today.compareTo(endDate);
        return startValue * endValue > 0;
    }

    public final Track getRecurrence() {
        return recurrence;
    }

    public final void setRecurrence(Track recurrence) {
        this.recurrence = recurrence;
    }

    private String sessionName;
    private Track track;

    public final String getSessionName() {
        return sessionName;
    }

    public final void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public final Track getTrack() {
        return track;
    }

    public final void setTrack(Track track) {
        this.track = track;
    }

    public final boolean isPublished() {
        return published;
    }

    public final void setPublished(boolean published) {
        this.published = published;
    }

    public final String getTimeZone() {
        return timeZone;
    }

    public final void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
