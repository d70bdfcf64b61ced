/*
 * Serializable event summary holding identity, media URLs, location, dates, flags and counts,
 * mostly through plain getters and setters. The start and end dates drive the derived members.
 * isLive updates and returns the stored live flag. isAlive tests the current time against the
 * range widened by two hours on each side. Three formatters build display strings with the
 * Display* formats and DateUtils day checks. The formatters return an empty string when startDate
 * is null, but isLive and isAlive read both dates without null checks.
 */
package com.brilatec.whitelabeled.data;

import com.brilatec.whitelabeled.util.DateUtils;
import com.brilatec.whitelabeled.util.DisplayDateFormat;
import com.brilatec.whitelabeled.util.DisplayDateTimeFormat;
import com.brilatec.whitelabeled.util.DisplayTimeFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventBasic implements Serializable {
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private final static long serialVersionUID = 8465598300673976411L;

    private String imageLargeUrl;
    private String imageSmallUrl;
    private String id;
    private String name;
    private String coverImageThumbUrl;
    private String coverimageUrl;
    private int rsvpAttending;
    private String location;
    private String imageUrl;
    private LatLonPoint locationCoordinate;
    /**
     * Both stay null with the two-argument constructor; the formatters tolerate a null endDate,
     * but isLive and isAlive need both dates set.
     */
    private Date startDate, endDate;
    private boolean isVerified;
    private String featuredID;
    private boolean live;
    private String videoUrl;
    /**
     * Stored and returned by reference, so callers share the same array.
     */
    private String[] categories;
    private int exhibitorsCount;

    public String getFeaturedID() {
        return featuredID;
    }

    public void setFeaturedID(String eventId) {
        this.featuredID = eventId;
    }

    /**
     * Sets the flag to true when start <= now <= end, and to false once now is past end. Before
     * start it returns whatever setLive last stored. A null end date throws.
     */
    public boolean isLive() {
        if (new Date().after(getEndDate()))
            live = false;
        else if (new Date().after(getStartDate()) || new Date().equals(getStartDate()))
            live = true;
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public EventBasic(String id, String name, Date startDate, Date endDate) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Leaves startDate and endDate null; isLive and isAlive then throw a NullPointerException
     * until the dates are set.
     */
    public EventBasic(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getImageLargeUrl() {
        return imageLargeUrl;
    }

    public void setImageLargeUrl(String imageLargeUrl) {
        this.imageLargeUrl = imageLargeUrl;
    }

    public String getImageSmallUrl() {
        return imageSmallUrl;
    }

    public void setImageSmallUrl(String imageSmallUrl) {
        this.imageSmallUrl = imageSmallUrl;
    }

    public int getRsvpAttending() {
        return rsvpAttending;
    }

    public void setRsvpAttending(int rsvpAttending) {
        this.rsvpAttending = rsvpAttending;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public String getCoverimageUrl() {
        return coverimageUrl;
    }

    public void setCoverimageUrl(String coverimageUrl) {
        this.coverimageUrl = coverimageUrl;
    }

    public String getCoverImageThumbUrl() {
        return coverImageThumbUrl;
    }

    public void setCoverImageThumbUrl(String coverImageThumbUrl) {
        this.coverImageThumbUrl = coverImageThumbUrl;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public LatLonPoint getLocationCoordinate() {
        return locationCoordinate;
    }

    public void setLocationCoordinate(LatLonPoint locationCoordinate) {
        this.locationCoordinate = locationCoordinate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * A same-day range shows the full start date-time, " - ", then only the end time. A range over
     * different days shows the full pattern for both dates. With no endDate, only the start is
     * shown.
     */
    public String getDateTimeFormatted() {
        String s = "";
        if (startDate != null) {
            SimpleDateFormat formatterDisplay = new DisplayDateTimeFormat();
            if (endDate == null) {
                s = formatterDisplay.format(startDate);
            } else {
                if (DateUtils.isSameDay(startDate, endDate)) {
                    SimpleDateFormat timeFormatter = new DisplayTimeFormat();
                    s = formatterDisplay.format(startDate) + " - " + timeFormatter.format(endDate);
                } else {
                    s = formatterDisplay.format(startDate) + " - " + formatterDisplay.format(endDate);
                }
            }
        }
        return s;
    }

    /**
     * Picks one of four forms. The start date alone is used when endDate is null or both dates
     * fall on the same day. Within one month and year the result looks like "EEE, dd - EEE, dd of
     * MMM yyyy", with the month and year taken from the start. Otherwise both full display dates
     * are joined by " - ".
     */
    public String getDateFormatted2() {
        String s = "";
        if (startDate != null) {
            SimpleDateFormat formatterDisplay = new DisplayDateFormat();
            if (endDate == null) {
                s = formatterDisplay.format(startDate);
            } else {
                if (DateUtils.isSameDay(startDate, endDate)) {
                    s = formatterDisplay.format(startDate);
                } else if (DateUtils.isSameMonthYear(startDate, endDate)) {
                    // These two formatters use the default locale for day and month names.
                    SimpleDateFormat f1 = new SimpleDateFormat("EEE, dd");
                    SimpleDateFormat f2 = new SimpleDateFormat("MMM yyyy");
                    s = f1.format(startDate) + " - " + f1.format(endDate) + " of " +
                            f2.format(startDate);
                } else {
                    s = formatterDisplay.format(startDate) + " - " + formatterDisplay.format(endDate);
                }
            }
        }
        return s;


    }

    /**
     * Shows clock times only, joined by " to ". The dates are ignored, so a multi-day range shows
     * just two times.
     */
    public String getTimeFormatted2() {
        String s = "";
        if (startDate != null) {
            SimpleDateFormat timeFormatter = new DisplayTimeFormat();
            if (endDate == null) {
                s = timeFormatter.format(startDate);
            } else
                s = timeFormatter.format(startDate) + " to " + timeFormatter.format(endDate);
        }
        return s;
    }

    /**
     * True when now lies in [start minus two hours, end plus two hours], inclusive at both ends.
     * For example, an event from 10:00 to 12:00 counts as alive from 08:00 through 14:00.
     * Calendar.setTime receives the dates directly, so both must be non-null.
     */
    public boolean isAlive() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(getStartDate());
        startCal.add(Calendar.HOUR, -2);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(getEndDate());
        endCal.add(Calendar.HOUR, 2);

        return !new Date().after(endCal.getTime()) && (new Date().after(startCal.getTime()) || new Date().equals(startCal.getTime()));
    }

    public int getExhibitorsCount() {
        return exhibitorsCount;
    }

    public void setExhibitorsCount(int exhibitorsCount) {
        this.exhibitorsCount = exhibitorsCount;
    }
}
