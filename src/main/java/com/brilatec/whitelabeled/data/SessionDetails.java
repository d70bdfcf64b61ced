/*
 * Holds one agenda session and derives its display strings and live state from the start and end
 * dates. The short constructor leaves both dates null. The formatted getters then return an empty
 * string, and isSessionLive returns false. Each formatting call builds a fresh DisplayTimeFormat
 * or DisplayDateFormat rather than sharing one.
 */
package com.brilatec.whitelabeled.data;

import com.brilatec.whitelabeled.util.DisplayDateFormat;
import com.brilatec.whitelabeled.util.DisplayTimeFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * One session of the agenda: its times, place, track and the user's like and bookmark.
 */
public class SessionDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private String location;
	private Date startDate;
	private Date endDate;
	private int likes;
	private boolean hasLiked;
	private boolean hasBookmarked;
	private AgendaTrack track;
	private String dayId;

	/**
	 * With this constructor the dates stay null, likes stays zero and both flags stay false.
	 */
	public SessionDetails(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Delegates id and name to the short constructor, then fills in the rest.
	 */
	public SessionDetails(String id, String name, Date startDate, Date endDate, int likes,
			boolean hasLiked, boolean hasBookmarked) {
		this(id, name);
		this.startDate = startDate;
		this.endDate = endDate;
		this.likes = likes;
		this.hasLiked = hasLiked;
		this.hasBookmarked = hasBookmarked;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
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

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public boolean isHasLiked() {
		return hasLiked;
	}

	public void setHasLiked(boolean hasLiked) {
		this.hasLiked = hasLiked;
	}

	public boolean isHasBookmarked() {
		return hasBookmarked;
	}

	public void setHasBookmarked(boolean hasBookmarked) {
		this.hasBookmarked = hasBookmarked;
	}

	public AgendaTrack getTrack() {
		return track;
	}

	public void setTrack(AgendaTrack track) {
		this.track = track;
	}

	public String getDayId() {
		return dayId;
	}

	public void setDayId(String dayId) {
		this.dayId = dayId;
	}

	/**
	 * Returns an empty string rather than null when there is no start, so callers can concatenate
	 * the result directly.
	 */
	public String getStartTimeFormatted() {
		return startDate == null ? "" : new DisplayTimeFormat().format(startDate);
	}

	public String getEndTimeFormatted() {
		return endDate == null ? "" : new DisplayTimeFormat().format(endDate);
	}

	/**
	 * "start - end", or only the start when there is no end.
	 */
	public String getTimeFormatted() {
		if (endDate == null)
			return getStartTimeFormatted();
		// With a start but no end the dash is dropped; with neither date the result is an empty
		// string.
		return getStartTimeFormatted() + " - " + getEndTimeFormatted();
	}

	public String getDateFormatted() {
		return startDate == null ? "" : new DisplayDateFormat().format(startDate);
	}

	/**
	 * Live from its start until its end, both included.
	 */
	public boolean isSessionLive() {
		if (startDate == null || endDate == null)
			return false;
		Date now = new Date();
		// The bounds count as live: a now equal to startDate or endDate gives true, since before
		// and after are both false then.
		return !now.before(startDate) && !now.after(endDate);
	}
}
