/*
 * A serializable event with an id, name, start and end dates, plus venue, location, capacity,
 * media and attendee count set through setters. The text methods build display strings from the
 * dates with DisplayDateFormat, DisplayTimeFormat and DateUtil, and return "" when there is no
 * start. isOngoing() compares the dates with the current time and keeps a flag once it has seen
 * the event running.
 */
package com.brilatec.moneytalks.model;

import com.brilatec.moneytalks.support.DateUtil;
import com.brilatec.moneytalks.util.DisplayDateFormat;
import com.brilatec.moneytalks.util.DisplayTimeFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

final public class Event implements Serializable {
        /**
         * True when start <= now <= end: with start 9:00 and end 17:00, a call at 12:00 or at
         * exactly 17:00:00.000 returns true. A true result is stored in ongoing and nothing resets
         * it, so a call after the end still returns true; otherwise the stored flag is returned,
         * false by default. Both dates must be set, since Date.after(null) throws.
         */
        public final boolean isOngoing() {
                Date now = new Date();
                if (!now.after(this.endDate) && (now.after(this.startDate) || now.equals(this.startDate))) {
                        return ongoing = true;
                }
                return this.ongoing;
        }

        /**
         * Only isOngoing() sets this flag, and there is no setter.
         */
        private boolean ongoing;

        private String id;
        private String name;

        private String imageUrl;
        private GeoLocation location;
        private String venue;

        private int capacity;

        private Date startDate;
        private Date endDate;
        private String description;

        private int order;

        public final String getVenue() {
                return this.venue;
        }

        public final void setVenue(String venue) {
                this.venue = venue;
        }

        private String hostName;

        private String organizer;
        public final String getId() {
                return this.id;
        }

        public final String getName() {
                return this.name;
        }

        public final String getImageUrl() {
                return this.imageUrl;
        }

        public final void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
        }

        public final GeoLocation getLocation() {
                return this.location;
        }

        public final void setLocation(GeoLocation location) {
                this.location = location;
        }

        public final Date getStartDate() {
                return this.startDate;
        }

        public final Date getEndDate() {
                return this.endDate;
        }

        public final String getDescription() {
                return this.description;
        }

        public final void setDescription(String description) {
                this.description = description;
        }

        public final void setOrder(int order) {
                this.order = order;
        }

        public Event(String id, String name, Date startDate, Date endDate) {
                this.id = id;
                this.name = name;
                this.startDate = startDate;
                this.endDate = endDate;
        }

        /**
         * Leaves both dates null: the text methods then return "" and isOngoing() throws.
         */
        public Event(String id, String name) {
                this.id = id;
                this.name = name;
        }

        public final int getCapacity() {
                return this.capacity;
        }

        public final void setCapacity(int capacity) {
                this.capacity = capacity;
        }

        public final void setHostName(String hostName) {
                this.hostName = hostName;
        }

        public final void setOrganizer(String organizer) {
                this.organizer = organizer;
        }

        private String address;

        public final String getAddress() {
                return this.address;
        }

        public final void setAddress(String address) {
                this.address = address;
        }

        private String coverImage;
        private String coverImageThumb;
        private String video;
        private int exhibitorsCount;

        public final void setCoverImage(String coverImage) {
                this.coverImage = coverImage;
        }

        public final void setCoverImageThumb(String coverImageThumb) {
                this.coverImageThumb = coverImageThumb;
        }

        public final void setVideo(String video) {
                this.video = video;
        }

        public final void setExhibitorsCount(int exhibitorsCount) {
                this.exhibitorsCount = exhibitorsCount;
        }

        /**
         * The server's rsvp count: how many attend the event.
         */
        private int rsvp;

        public final int getAttendeesCount() {
                return this.rsvp;
        }

        public final void setRsvp(int rsvp) {
                this.rsvp = rsvp;
        }

        /**
         * The start as day and time, such as "Mon, 01 Jan, 2024 9:00 AM"; "" without a start.
         */
        public final String getStartDateText() {
                return dayAndTime(this.startDate);
        }

        /**
         * The end as day and time; "" without an end.
         */
        public final String getEndDateText() {
                return dayAndTime(this.endDate);
        }

        private static String dayAndTime(Date date) {
                if (date == null) {
                        return "";
                }
                return new DisplayDateFormat().format(date) + " " + new DisplayTimeFormat().format(date);
        }

        /**
         * Picks one of four shapes. No start gives "". No end, or an end on the same day by
         * DateUtil.isSameDay, gives the start day alone. An end in the same month gives "EEE, dd -
         * EEE, dd of MMM yyyy"; any other end joins both full days with " - ". The same-day test
         * must come first, because a same-day range also passes the same-month test.
         */
        public final String getDateRangeText() {
                if (this.startDate != null) {
                        SimpleDateFormat dayFormat = new DisplayDateFormat();
                        if (this.endDate == null) {
                                return dayFormat.format(this.startDate);
                        }

                        if (DateUtil.isSameDay(this.startDate, this.endDate)) {
                                return dayFormat.format(this.startDate);
                        }

                        if (DateUtil.isSameMonth(this.startDate, this.endDate)) {
                                SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("EEE, dd");
                                return dayOfMonthFormat.format(this.startDate) + " - " + dayOfMonthFormat.format(this.endDate)
                                        + " of " + new SimpleDateFormat("MMM yyyy").format(this.startDate);
                        }

                        return dayFormat.format(this.startDate) + " - " + dayFormat.format(this.endDate);
                } else {
                        return "";
                }
        }

        /**
         * Shows times only, even when the range spans several days. With both dates it gives
         * "start to end", with only a start a single time, and "" without a start.
         */
        public final String getTimeText() {
                if (this.startDate != null) {
                        if (this.endDate == null) {
                                SimpleDateFormat format = new DisplayTimeFormat();
                                return format.format(this.startDate);
                        } else {
                                SimpleDateFormat timeFormat = new DisplayTimeFormat();
                                return timeFormat.format(this.startDate) + " to " + timeFormat.format(this.endDate);
                        }
                } else {
                        return "";
                }
        }
}
