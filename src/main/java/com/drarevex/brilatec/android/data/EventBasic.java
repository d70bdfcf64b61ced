/*
 * Event summary used as a home feed item, holding ids, name, location, media URLs, start and end
 * dates, categories and counts. Three formatting methods turn the dates into display text. Each
 * returns an empty string when the start date is null, shows the start alone when the end is null,
 * and changes layout when both dates fall on the same day or month. isLive and isAlive compare the
 * current time with the dates. isAlive widens the window by two hours on each side.
 */
package com.drarevex.brilatec.android.data;

import com.drarevex.brilatec.android.util.DateUtils;
import com.drarevex.brilatec.android.util.DisplayDateFormat;
import com.drarevex.brilatec.android.util.DisplayDateTimeFormat;
import com.drarevex.brilatec.android.util.DisplayTimeFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventBasic extends HomeFeeds {
	private static final long serialVersionUID = 8465598300673976411L;

	private String id;
	private String featuredID;
	private String name;
	private String location;
	private LatLonPoint locationCoordinate;
	private String videoUrl;
	private Date startDate;
	private Date endDate;
	private String[] categories;
	private int rsvpAttending;
	private String coverimageUrl;
	private String coverImageThumbUrl;
	private String imageUrl;
	private String imageSmallUrl;
	private String imageLargeUrl;
	private boolean isVerified;
	/**
	 * Starts false and is rewritten by isLive once the start has passed. setLive can also write
	 * it.
	 */
	private boolean live;
	private int exhibitorsCount;

	public String getFeaturedID() {
		return featuredID;
	}

	public void setFeaturedID(String eventId) {
		this.featuredID = eventId;
	}

	/**
	 * Sets live to true when now is before or equal to the end, and at or after the start, and to
	 * false once now is past the end. Before the start it returns whatever setLive stored last.
	 * Null start or end dates throw NullPointerException.
	 */
	public boolean isLive() {
		// Each new Date() reads the clock again, so the comparisons use instants a few
		// milliseconds apart.
		if (new Date().after(getEndDate()))
			this.live = false;
		else if (new Date().after(getStartDate()) || new Date()
						.equals(getStartDate()))
			this.live = true;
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

	/**
	 * type stays null here; only the constructor that takes a NewsFeedType assigns it.
	 */
	public EventBasic(String id, String name, Date startDate, Date endDate) {
		this.id = id;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Dates stay null, so isLive and isAlive throw NullPointerException until they are set. The
	 * formatting methods return empty strings instead.
	 */
	public EventBasic(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public EventBasic(String id, String name, Date startDate, Date endDate,
			NewsFeedType type) {
		super(type);
		// Beyond passing type to HomeFeeds, also keeps it in this class's own package-private
		// field.
		this.type = type;
		this.id = id;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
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
	 * The start uses DisplayDateTimeFormat. When the end falls on the same day per
	 * DateUtils.isSameDay, the end shows only its time, giving "<start date-time> - <end time>".
	 * Otherwise the end gets the full date-time format too.
	 */
	public String getDateTimeFormatted() {
		String dateTimeDisplay = "";

		if (startDate != null) {
			SimpleDateFormat formatterDisplay = new DisplayDateTimeFormat();

			if (endDate == null) {
				dateTimeDisplay = formatterDisplay.format(startDate);
			} else {
				if (DateUtils.isSameDay(startDate, endDate)) {
					SimpleDateFormat timeFormatter = new DisplayTimeFormat();
					dateTimeDisplay = formatterDisplay.format(startDate) + " - "
							+ timeFormatter.format(endDate);
				} else {
					dateTimeDisplay = formatterDisplay.format(startDate)
							+ " - " + formatterDisplay.format(endDate);
				}
			}
		}

		return dateTimeDisplay;
	}

	/**
	 * Date-only variant. A single day yields one date. Two days in the same month and year share
	 * the month, giving the pattern "EEE, dd - EEE, dd of MMM yyyy". Any other span gives two full
	 * DisplayDateFormat dates.
	 */
	public String getDateFormatted2() {
		String dateTimeDisplay = "";

		if (startDate != null) {
			SimpleDateFormat formatterDisplay = new DisplayDateFormat();

			if (endDate == null) {
				dateTimeDisplay = formatterDisplay.format(startDate);
			} else {
				if (DateUtils.isSameDay(startDate, endDate)) {
					dateTimeDisplay = formatterDisplay.format(startDate);
				} else if (DateUtils.isSameMonthYear(startDate, endDate)) {
					// These plain SimpleDateFormat instances use the device's default locale and
					// time zone.
					SimpleDateFormat s1 = new SimpleDateFormat("EEE, dd");
					dateTimeDisplay = s1.format(startDate) + " - "
							+ s1.format(endDate) + " of "
							+ new SimpleDateFormat("MMM yyyy").format(startDate);
				} else {
					dateTimeDisplay = formatterDisplay.format(startDate)
							+ " - " + formatterDisplay.format(endDate);
				}
			}

		}

		return dateTimeDisplay;
	}

	/**
	 * Shows times only, joined with " to " rather than " - ", even when start and end fall on
	 * different days.
	 */
	public String getTimeFormatted2() {
		String dateTimeDisplay = "";

		if (startDate != null) {
			SimpleDateFormat timeFormatter = new DisplayTimeFormat();
			if (endDate == null)

				dateTimeDisplay = timeFormatter.format(startDate);

			else
				dateTimeDisplay = timeFormatter.format(startDate) + " to "
						+ timeFormatter.format(endDate);
		}

		return dateTimeDisplay;
	}

	/**
	 * True from two hours before the start through two hours after the end, with both edges
	 * included. An event ending at 18:00 stays alive until 20:00 inclusive. The live field is
	 * never read or written here, and null dates throw NullPointerException.
	 */
	public boolean isAlive() {

		Calendar c1 = Calendar.getInstance();
		c1.setTime(getStartDate());
		// Calendar.add carries into the day field, so a 01:00 start moves back to 23:00 of the
		// previous day.
		c1.add(Calendar.HOUR, -2);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(getEndDate());
		c2.add(Calendar.HOUR, 2);

		if (!(new Date().after(c2.getTime()))
				&& (new Date().after(c1.getTime()) || new Date().equals(c1
						.getTime())))
			return true;
		else
			return false;
	}

	/**
	 * Package-private copy of the feed type, set only by the constructor that takes a
	 * NewsFeedType.
	 */
	NewsFeedType type;

	public int getExhibitorsCount() {
		return exhibitorsCount;
	}

	public void setExhibitorsCount(int exhibitorsCount) {
		this.exhibitorsCount = exhibitorsCount;
	}

}
