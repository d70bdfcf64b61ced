/*
 * Serializable summary of an event: identity, place, start and end, image and video links,
 * categories and counters. Besides its accessors, it answers time questions against the current
 * clock. isLive tests the exact start-to-end span and caches the answer in live, while isAlive
 * widens the span by two hours on each side. The format methods turn the two dates into display
 * text and return an empty string when the start is missing.
 */
package com.brilatec.brainscape.data;

import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.brainscape.util.DisplayDateFormat;
import com.brilatec.brainscape.util.DisplayDateTimeFormat;
import com.brilatec.brainscape.util.DisplayTimeFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public  class EventBasic implements Serializable {
	private static final long serialVersionUID = 8465598300673976411L;
	private String id;
	private String name;
	private String location
	;
	private LatLonPoint locationCoordinate;
	private Date startDate;
	private Date endDate;
	private String imageUrl;
	private String imageLargeUrl;
	private String imageSmallUrl;
	private String coverimageUrl;
	private String coverImageThumbUrl;
	private String videoUrl;
	// number of people who said attending this event
	private int rsvpAttending;
	private String[] categories;
	private String featuredID;
	private boolean isVerified;
	/**
	 * Cached by isLive and settable through setLive. isLive overwrites it only during or after the
	 * event.
	 */
	private boolean live;
	private int exhibitorsCount;

	
	public EventBasic(String id, String name, Date startDate, Date endDate) {
		super();
		this.id = id;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Leaves both dates null, so isAlive cannot be used and the formatters return an empty string
	 * until setStartDate is called.
	 */
	public EventBasic(String id, String name) {
		super();
		this.id = id;
		this.name = name;		
	}

	public String getFeaturedID() {
		return featuredID;
	}

	public void setFeaturedID(String featuredID) {
		this.featuredID = featuredID;
	}

	/**
	 * Both dates must be non-null. The flag is turned on here during the event and off once it has
	 * ended: with start 10:00 and end 12:00 it becomes true at 11:00 and false at 13:00.
	 */
	public boolean isLive() {
		
		if (!(new Date().after(getEndDate()))) {
			// Before the start neither branch assigns, so the value last set by setLive or by an
			// earlier call is returned. The equals test covers a clock reading exactly at the
			// start millisecond.
			if ((new Date().after(getStartDate())) || (new Date().equals(getStartDate()))) {
				live = true;
			}
		} else {
			live = false;
		}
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
	 * With a start present, a missing end gives just the start. A same-day event shows the start
	 * date-time, " - " and the end time only. Otherwise both dates are printed in full with the
	 * date-time format.
	 */
	public String getDateTimeFormatted(){
		if(startDate != null){
			SimpleDateFormat formatterDisplay = new DisplayDateTimeFormat();
			if(endDate == null)
				return formatterDisplay.format(startDate);
			
			if(DateHelper.isSameDay(startDate, endDate)){
				SimpleDateFormat formatterTime = new DisplayTimeFormat();
				return formatterDisplay.format(startDate) + " - " + formatterTime.format(endDate);
			}else{
				return formatterDisplay.format(startDate) + " - " + formatterDisplay.format(endDate);
			}
		}
		else return "";
	}
	
	/**
	 * A same-day event shows only the start date. The same-month check runs only after that and
	 * gives text such as "Fri, 03 - Sun, 05 of" plus the start's month and year. Any other span
	 * prints both dates.
	 */
	public String getDateFormatted2(){
	
		String dateFormatted = "";
		
		if(startDate != null) {
			SimpleDateFormat formatterDisplay = new DisplayDateFormat();
			
			if(endDate == null){
				dateFormatted += formatterDisplay.format(startDate);
			}else{
				
				if(DateHelper.isSameDay(startDate, endDate)) {
					
					dateFormatted += formatterDisplay.format(startDate);
					
				} else if (DateHelper.isSameMonth(startDate, endDate)) {
					
					// These pattern formatters use the default locale, so weekday and month names
					// follow the device language.
					SimpleDateFormat weekFormatter = new SimpleDateFormat("EEE, dd");
					SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM yyyy");
					dateFormatted += weekFormatter.format(startDate) + " - " + weekFormatter.format(endDate) + 
							" of " +
							monthFormatter.format(startDate);
					
				} else {
					
					dateFormatted += formatterDisplay.format(startDate) + " - " + formatterDisplay.format(endDate);
				}
			}
		}
		
		return dateFormatted;
	}
	
	public String getTimeFormatted2(){
		
		String timeFormatted = "";
		if(startDate != null) {
			SimpleDateFormat formatterDisplay = new DisplayTimeFormat();
			
			if(endDate == null){
				timeFormatted += formatterDisplay.format(startDate);
				
			} else {
				
				// There is no same-day check here: both times are always joined with " to ", even
				// for a multi-day event.
				timeFormatted += formatterDisplay.format(startDate) + " to " + formatterDisplay.format(endDate);
			}
		}
			
		return timeFormatted;
	}
	
	public boolean isAlive() {

		Calendar calstart = Calendar.getInstance();
		calstart.setTime(getStartDate());
		calstart.add(Calendar.HOUR, -2);

		Calendar calend = Calendar.getInstance();
		calend.setTime(getEndDate());
		calend.add(Calendar.HOUR, 2);

		// Both dates are required, since Calendar.setTime is given them. The window runs from two
		// hours before the start to two hours after the end, both ends included: a start of 10:00
		// and an end of 12:00 give true from 08:00 through 14:00 and false at 14:01. Unlike
		// isLive, no field is touched.
		if (!(new Date().after(calend.getTime()))) {
			if ((new Date().after(calstart.getTime())) || (new Date().equals(calstart.getTime()))) {
				return true;
			}
			else 
				return false;
		}
		return false;
	}

	public int getExhibitorsCount() {
		return exhibitorsCount;
	}

	public void setExhibitorsCount(int exhibitorsCount) {
		this.exhibitorsCount = exhibitorsCount;
	}

}
