/*
 * Models an event with a name, a description, optional start and end dates, an attendee limit and
 * open and featured flags, and renders its dates as display strings. The short constructor leaves
 * the dates null, and the format methods answer that with an empty string, while isOngoing
 * compares both dates with the current time and needs them set. Category, tag, venue, link and url
 * are filled in through setters.
 */
package com.brilatec.brainscape.model;

import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.brainscape.util.DisplayDateFormat;
import com.brilatec.brainscape.util.DisplayTimeFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class Event2 implements Serializable
{
    /**
     * Package-private, unlike the other fields, so code in this package can set venue and link
     * without going through the setters.
     */
    AgendaTrack venue;
    String link;
    private String name;
    private String description;
    private String tag;
    private String category;
    private Date startDate;
    private Date endDate;
    private int maxAttendees;
    private boolean open;
    private boolean featured;
    private String url;

    public Event2(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    public Event2(String name, String description, Date startDate, Date endDate, int maxAttendees, boolean open, boolean featured)
    {
        this.name = name;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.maxAttendees = maxAttendees;
        this.open = open;
        this.featured = featured;
    }

    public final String getCategory()
    {
        return category;
    }

    public final void setCategory(String category)
    {
        this.category = category;
    }

    public final String getTag()
    {
        return tag;
    }

    public final void setTag(String tag)
    {
        this.tag = tag;
    }

    public final Date getStartDate()
    {
        return startDate;
    }

    public final Date getEndDate()
    {
        return endDate;
    }

    public final String getName()
    {
        return name;
    }

    public final String getDescription()
    {
        return description;
    }

    public final int getMaxAttendees()
    {
        return maxAttendees;
    }

    public final void setMaxAttendees(int maxAttendees)
    {
        this.maxAttendees = maxAttendees;
    }

    public final boolean isOpen()
    {
        return open;
    }

    public final void setOpen(boolean open)
    {
        this.open = open;
    }

    /**
     * Uses DisplayDateFormat and gives a single date when there is no end, or when
     * DateHelper.isSameDay says both fall on one day; otherwise it joins start and end with " - ".
     * Returns an empty string whenever startDate is null, even if endDate is set.
     */
    public final String formatDateRange()
    {
        String result = "";
        if (startDate != null)
        {
            SimpleDateFormat sdf = new DisplayDateFormat();
            if (endDate == null)
                result = sdf.format(startDate);
            else if (DateHelper.isSameDay(startDate, endDate))
                result = sdf.format(startDate);
            else
                result = sdf.format(startDate) + " - " + sdf.format(endDate);
        }
        return result;
    }

    /**
     * Follows the same shape as formatDateRange but uses DisplayTimeFormat and has no same-day
     * check, so a start and end on one day still print as two values joined by " - ".
     */
    public final String formatFullDateRange()
    {
        String result = "";
        if (startDate != null)
        {
            SimpleDateFormat sdf = new DisplayTimeFormat();
            if (endDate == null)
                result = sdf.format(startDate);
            else
                result = sdf.format(startDate) + " - " + sdf.format(endDate);
        }
        return result;
    }

    /**
     * Gives an empty string rather than null when the date is missing, matching the range methods.
     */
    public final String formatStartDate()
    {
        return startDate != null? new DisplayTimeFormat().format(startDate): "";
    }

    public final String formatEndDate()
    {
        return endDate != null? new DisplayTimeFormat().format(endDate): "";
    }

    public final boolean isOngoing()
    {
        // Each compareTo is negative, zero or positive, and the product is positive only when both
        // share a sign: for start 10:00, now 11:00 and end 12:00 both are negative, so the result
        // is true; now equal to start or end gives 0 and false. Both dates must be non-null here.
        Date now = Calendar.getInstance().getTime();
        return startDate.compareTo(now) * now.compareTo(endDate) > 0 ? true : false;
    }

    public final AgendaTrack getVenue()
    {
        return venue;
    }

    public final void setVenue(AgendaTrack venue)
    {
        this.venue = venue;
    }

    public final boolean isFeatured()
    {
        return featured;
    }

    public final void setFeatured(boolean featured)
    {
        this.featured = featured;
    }

    public final String getLink()
    {
        return link;
    }

    public final void setLink(String link)
    {
        this.link = link;
    }

    /** The session's name, as a reminder notification shows it. */
    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }
}
