/*
 * Serializable model of an event's identity, images, location, attendance counts and schedule,
 * with helpers that turn the start and end dates into display strings and timing flags. isLive and
 * isAlive compare the current time with the dates on each call and need the dates set. The
 * formatting methods return an empty string when there is no start date and show a single value
 * when there is no end date. The two-argument constructor leaves both dates null.
 */
package com.brilatec.moneytalks.data;

import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.util.DisplayDateFormat;
import com.brilatec.moneytalks.util.DisplayDateTimeFormat;
import com.brilatec.moneytalks.util.DisplayTimeFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventBasic implements Serializable {

	private static final long serialVersionUID = 8465598300673976411L;

	private String id;
	private String name;

	private String imageUrl;

	private String coverimageUrl;

	

	private String imageLargeUrl;

	private String imageSmallUrl;

	private String coverImageThumbUrl;

	private String[] categories;

	private int rsvpAttending;

	private String location;

	private LatLonPoint locationCoordinate;

	private Date startDate;
	private Date endDate;

	/**
	 * Holds the last isLive result, and the next isLive call overwrites whatever setLive stored.
	 */
	private boolean live;
	
	public String getFeaturedID() {
		return featuredID;
	}

	public void setFeaturedID(String featuredID) {
		this.featuredID = featuredID;
	}

	private String videoUrl;
	
	
	private String featuredID;
	
	
	/**
	 * True from the start instant through the end instant inclusive. With start 10:00 and end
	 * 12:00 it is true at exactly 10:00 and at exactly 12:00, but false a millisecond after 12:00.
	 * A null end date makes it throw.
	 */
	public boolean isLive() {

		// recomputed on every call from the start and end dates
		live = !new Date().after(this.getEndDate())
				&& (new Date().after(this.getStartDate())
				|| new Date().equals(this.getStartDate()));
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

	

	

	private boolean isVerified;

	/**
	 * The Date objects are stored as given, so the timing and formatting methods see any later
	 * changes made to them.
	 */
	public EventBasic(String id, String name, Date startDate, Date endDate) {
		super();
		this.id = id;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public EventBasic(String id, String name) {
		super();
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
	 * A same-day range shows the full start followed by only the end time. Other ranges show both
	 * dates in full.
	 */
	public String getDateTimeFormatted() {
		String formattedValue = "";
		if (startDate != null) {
			SimpleDateFormat formatterDisplay = new DisplayDateTimeFormat();

			if (endDate == null) {
				formattedValue = formatterDisplay.format(startDate);
			} else {
				if (DateUtil.isSameDay(startDate, endDate)) {

					SimpleDateFormat timeFormatter = new DisplayTimeFormat();
					formattedValue = formatterDisplay.format(startDate) + " - "
							+ timeFormatter.format(endDate);
				} else
					formattedValue = formatterDisplay.format(startDate) + " - "
							+ formatterDisplay.format(endDate);
			}
		}
		return formattedValue;
	}
	

	/**
	 * Chooses among three shapes. With no end date, or with both dates on the same day, it shows
	 * the start alone. Within one month it shows weekday and day for each end, then " of " and the
	 * start's month and year. Otherwise both dates appear in full. The same-month patterns use the
	 * default locale.
	 */
	public String getDateFormatted2() {
		String formattedValue = "";
		if (startDate != null) {
			SimpleDateFormat formatterDisplay = new DisplayDateFormat();

			if (endDate == null) {
				formattedValue = formatterDisplay.format(startDate);
			} else {
				if (DateUtil.isSameDay(startDate, endDate)) {

					formattedValue = formatterDisplay.format(startDate);

				} else if (DateUtil.isSameMonth(startDate, endDate)) {
					SimpleDateFormat f = new SimpleDateFormat("EEE, dd");
					formattedValue = f.format(startDate) + " - "
							+ f.format(endDate)
							+ " of "+new SimpleDateFormat("MMM yyyy").format(startDate);

				} else
					formattedValue = formatterDisplay.format(startDate) + " - "
							+ formatterDisplay.format(endDate);
			}
		}
		return formattedValue;
	}
	
	
	/**
	 * With an end date, always joins the start and end times with " to ", even when they fall on
	 * different days.
	 */
	public String getTimeFormatted2() {
		String formattedValue = "";
		if (startDate != null) {
			SimpleDateFormat timeFormatter = new DisplayTimeFormat();

			if (endDate == null) {
				formattedValue = timeFormatter.format(startDate);
			} else {
				
					formattedValue = timeFormatter.format(startDate) + " to "
							+ timeFormatter.format(endDate);
				
			}
		}
		return formattedValue;
	}

	/**
	 * Adds a two-hour margin on each side. For example, start 10:00 and end 12:00 count as alive
	 * from 08:00 through 14:00. Like isLive, this is recomputed on every call, and both dates
	 * must be non-null.
	 */
	public boolean isAlive() {
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(this.getStartDate());
		startCal.add(Calendar.HOUR, -2);

		Calendar endCal = Calendar.getInstance();
		endCal.setTime(this.getEndDate());
		endCal.add(Calendar.HOUR, 2);

		boolean alive = false;
		// Past the widened end it stays false. Before the widened start neither branch runs, so
		// the initial false is returned.
		if (new Date().after(endCal.getTime()))
			alive = false;

		else if (new Date().after(startCal.getTime())
				|| new Date().equals(startCal.getTime()))
			alive = true;
		return alive;

	}


	private int exhibitorsCount;
	
	
	public int getExhibitorsCount() {
		return exhibitorsCount;
	}

	public void setExhibitorsCount(int exhibitorsCount) {
		this.exhibitorsCount = exhibitorsCount;
	}

}
