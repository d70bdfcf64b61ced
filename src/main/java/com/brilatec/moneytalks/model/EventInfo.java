package com.brilatec.moneytalks.model;

import java.io.Serializable;

/**
 * A user's view of one event: display strings plus status and flags. Most flags can be set but not
 * read here; only shared and canComment have getters.
 */
final public class EventInfo implements Serializable {
        private Event event;

        public final Event getEvent() {
                return this.event;
        }

        private String name;
        public final String getName() {
                return this.name;
        }

        public final void setName(String name) {
                this.name = name;
        }

        private String imageUrl;
        private String location;
        public final String getLocation() {
                return this.location;
        }

        public final void setLocation(String location) {
                this.location = location;
        }

        private String hostName;
        /**
         * date and time are held as display strings, set separately and never derived from event.
         */
        private String date;
        private String time;
        private String notes;

        public final void setHostName(String hostName) {
                this.hostName = hostName;
        }

        public final String getDate() {
                return this.date;
        }

        public final void setDate(String date) {
                this.date = date;
        }

        public final String getTime() {
                return this.time;
        }

        public final void setTime(String time) {
                this.time = time;
        }

        public final String getNotes() {
                return this.notes;
        }

        public final void setNotes(String notes) {
                this.notes = notes;
        }

        /**
         * status stays null until setStatus is called.
         */
        private AttendanceStatus status;

        private int count;

        public final void setCount(int count) {
                this.count = count;
        }

        public final void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
        }

        /**
         * All flags start false.
         */
        private boolean going;
        private boolean invited;
        private boolean favorite;
        private boolean reminder;
        private boolean checkedIn;
        private boolean shared;
        private boolean canComment;
        private boolean canShare;
        private boolean hidden;

        public final void setStatus(AttendanceStatus status) {
                this.status = status;
        }

        public final void setGoing(boolean going) {
                this.going = going;
        }

        public final void setInvited(boolean invited) {
                this.invited = invited;
        }

        public final void setFavorite(boolean favorite) {
                this.favorite = favorite;
        }

        public final void setReminder(boolean reminder) {
                this.reminder = reminder;
        }

        public final void setCheckedIn(boolean checkedIn) {
                this.checkedIn = checkedIn;
        }

        public final boolean isShared() {
                return this.shared;
        }

        public final void setShared(boolean shared) {
                this.shared = shared;
        }

        public final boolean isCanComment() {
                return this.canComment;
        }

        public final void setCanComment(boolean canComment) {
                this.canComment = canComment;
        }

        public final void setCanShare(boolean canShare) {
                this.canShare = canShare;
        }

        public final void setHidden(boolean hidden) {
                this.hidden = hidden;
        }

        public EventInfo(Event event) {
                this.event = event;
        }

        /**
         * Leaves event null, so getEvent returns null until another constructor is used.
         */
        public EventInfo() {

        }
}
