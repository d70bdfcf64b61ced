/*
 * Serializable time slot with a title, description, optional start and end dates, labels, a venue
 * point and attendance counts. isActive compares the current time with start and end. The two
 * label methods format those dates with DisplayDateFormat, DisplayTimeFormat and DateHelper's
 * same-day and same-month checks. The two-argument constructor leaves start and end null; the
 * label methods treat that as empty, while isActive requires both dates.
 */
package com.brilatec.brainscape.model;

import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.brainscape.util.DisplayDateFormat;
import com.brilatec.brainscape.util.DisplayTimeFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeSlot implements Serializable {
    private boolean active;
    private String dayLabel;
    private String description;
    private Date end;
    private int going;
    private String id;
    /**
     * limit and going default to 0; limit can be set but is not read in this class.
     */
    private int limit;
    private String label;
    private String name;
    private int order;
    private Date start;
    private String subtitle;
    private String tag;
    private String timeLabel;
    private String title;
    private GeoPoint venue;

    public final boolean isActive() {
        // True when start <= now <= end, with both ends inclusive; each new Date() reads the clock
        // separately. Date.after throws on a null argument, so start and end must both be set.
        if (!new Date().after(this.end) && (new Date().after(this.start) || new Date().equals(this.start))) {
            this.active = true;
        }
        return this.active;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public TimeSlot(String title, String description, Date start, Date end) {
        this.title = title;
        this.description = description;
        this.start = start;
        this.end = end;
    }

    public TimeSlot(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public final void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final GeoPoint getVenue() {
        return this.venue;
    }

    public final Date getStart() {
        return this.start;
    }

    public final Date getEnd() {
        return this.end;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getDateRangeLabel() {
        if (this.start != null) {
            // A fresh formatter is made on each call, so no SimpleDateFormat instance is shared
            // between calls or threads.
            SimpleDateFormat format = new DisplayDateFormat();
            if (this.end == null) {
                return format.format(this.start);
            }
            // Checked before the month case, so a slot that starts and ends on the same day prints
            // one date, not a range.
            if (DateHelper.isSameDay(this.start, this.end)) {
                return format.format(this.start);
            }
            if (DateHelper.isSameMonth(this.start, this.end)) {
                SimpleDateFormat month = new SimpleDateFormat("EEE, dd");
                SimpleDateFormat year = new SimpleDateFormat("MMM yyyy");
                // Prints each end as short weekday and two-digit day, then the month and year
                // once, taken from start only. The names come from the default locale.
                return month.format(this.start) + " - " + month.format(this.end) + " of " + year.format(this.start);
            }
            // A range crossing a month boundary falls back to two full DisplayDateFormat strings
            // joined by a dash.
            return format.format(this.start) + " - " + format.format(this.end);
        }
        // A slot with no start yields an empty string rather than null, so callers can display the
        // result directly.
        return "";
    }

    public final String getTimeRangeLabel() {
        if (this.start != null) {
            SimpleDateFormat format = new DisplayTimeFormat();
            if (this.end == null) {
                return format.format(this.start);
            }
            // Start and end times are joined with the word to; with no end, only the start time is
            // shown.
            return format.format(this.start) + " to " + format.format(this.end);
        }
        return "";
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * setSchedule, setVenue and setLocation all write this same venue field.
     */
    public final void setSchedule(GeoPoint venue) {
        this.venue = venue;
    }

    public final void setVenue(GeoPoint venue) {
        this.venue = venue;
    }

    /**
     * The event's location is the point of its venue, returned by getVenue().
     */
    public final void setLocation(GeoPoint location) {
        this.venue = location;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /** The number of people going to the event. */
    public final int getGoing() {
        return this.going;
    }

    public final void setGoing(int going) {
        this.going = going;
    }

    /**
     * The event's image (its label) at a fixed 100x100 for a Facebook graph URL, as Avatar sizes
     * one; any other URL as it is.
     */
    public final String resizeUrl() {
        return this.label != null && this.label.startsWith("http://graph.facebook.com") ? this.label + "?width=100&height=100" : this.label;
    }

    /** The event's name, as the notification rows title it. */
    public final String getDisplayUrl() {
        return this.name;
    }
}
