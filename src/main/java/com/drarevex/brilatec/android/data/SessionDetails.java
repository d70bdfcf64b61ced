/*
 * Holds one agenda session's data and turns its start and end dates into display strings. The two
 * constructors differ only in whether the times, the like count and the like and bookmark flags
 * are set at creation; the other fields are filled later by setters. The formatting getters build
 * a new DisplayTimeFormat or DisplayDateFormat on each call and return "" when the date is null,
 * and getTimeFormatted and isSessionLive combine both dates.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import com.drarevex.brilatec.android.util.DisplayDateFormat;
import com.drarevex.brilatec.android.util.DisplayTimeFormat;
import java.util.Date;

/**
 * A session of an event's agenda.
 */
public class SessionDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private Date startDate;
	private Date endDate;
	private String description;
	private String location;
	private int likes;
	private boolean hasLiked;
	private boolean hasBookmarked;
	private AgendaTrack track;
	private String dayId;

	/**
	 * Leaves both dates null, and no setter can change them, so every formatted getter returns ""
	 * and isSessionLive is always false for a session built this way.
	 */
	public SessionDetails(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public SessionDetails(String id, String name, Date startDate, Date endDate, int likes, boolean hasLiked, boolean hasBookmarked) {
		this.id = id;
		this.name = name;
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

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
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

	public String getStartTimeFormatted() {
		return startDate == null ? "" : new DisplayTimeFormat().format(startDate);
	}

	public String getEndTimeFormatted() {
		return endDate == null ? "" : new DisplayTimeFormat().format(endDate);
	}

	/**
	 * The start and end times, e.g. "9:00 AM - 10:30 AM".
	 */
	public String getTimeFormatted() {
		// With no end date only the start time is shown, e.g. "9:00 AM" rather than "9:00 AM - ".
		// If the start date is missing but the end date is set, the result begins with " - ".
		if (endDate == null) {
			return getStartTimeFormatted();
		}
		return getStartTimeFormatted() + " - " + getEndTimeFormatted();
	}

	public String getDateFormatted() {
		return startDate == null ? "" : new DisplayDateFormat().format(startDate);
	}

	/**
	 * True while now lies between the start and the end.
	 */
	public boolean isSessionLive() {
		Date now = new Date();
		// Both bounds are inclusive, so a session from 9:00 to 10:30 counts as live at exactly
		// 9:00 and at exactly 10:30. A missing date on either side makes it never live.
		return startDate != null && endDate != null && !now.before(startDate) && !now.after(endDate);
	}
}
