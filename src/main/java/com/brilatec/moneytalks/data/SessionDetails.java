/*
 * Holds one agenda session. Id and name are required; the dates, likes and like and bookmark flags
 * come through the long constructor, and track, day, description and location come through
 * setters. isSessionLive and the two formatted-time getters derive their results from the stored
 * start and end dates.
 */
package com.brilatec.moneytalks.data;

import com.brilatec.moneytalks.model.Track;
import com.brilatec.moneytalks.util.DisplayTimeFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * An agenda session, as util.JSONParser reads it.
 */
public class SessionDetails implements Serializable {
	private String id;
	private String name;
	private Date startDate;
	private Date endDate;
	private int likes;
	private boolean hasLiked;
	private boolean hasBookmarked;
	private Track track;
	private String dayId;
	private String description;
	private String location;

	public SessionDetails(String id, String name, Date startDate, Date endDate, int likes, boolean hasLiked, boolean hasBookmarked) {
		// Sets id and name first. With only the short constructor, the dates stay null, likes
		// stays 0 and both flags stay false.
		this(id, name);
		this.startDate = startDate;
		this.endDate = endDate;
		this.likes = likes;
		this.hasLiked = hasLiked;
		this.hasBookmarked = hasBookmarked;
	}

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

	public boolean isHasBookmarked() {
		return hasBookmarked;
	}

	public void setHasBookmarked(boolean hasBookmarked) {
		this.hasBookmarked = hasBookmarked;
	}

	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

	public String getDayId() {
		return dayId;
	}

	public void setDayId(String dayId) {
		this.dayId = dayId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * True while now lies between the start and the end.
	 */
	public boolean isSessionLive() {
		Date now = new Date();
		// Both ends count: with start 10:00 and end 11:00, a now of exactly 11:00 gives true. A
		// missing date gives false.
		return startDate != null && endDate != null && !now.before(startDate) && !now.after(endDate);
	}

	public String getStartTimeFormatted() {
		// A new DisplayTimeFormat is built on every call.
		return new DisplayTimeFormat().format(startDate);
	}

	public String getEndTimeFormatted() {
		return new DisplayTimeFormat().format(endDate);
	}
}
