/*
 * A per-user view of one event. It holds the Event itself plus display strings (name, image,
 * location, host, date, time, notes), the user's attendance and ticket state, social links, and
 * flags for the sections the event has. Each value is stored as given through a setter and none is
 * derived from the wrapped Event. Name, date and time can therefore differ from the Event's unless
 * whoever fills the object keeps them in step.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;

final public class EventInfo implements Serializable {
        /**
         * Only the one-argument constructor sets this and nothing changes it later, so the
         * no-argument constructor leaves it null for good.
         */
        private Event event;

        public final Event getEvent() {
                return this.event;
        }

        /**
         * This display name is kept apart from the Event's own name; setName does not touch the
         * Event.
         */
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
         * date and time are ready-made strings, not Date values, so no formatting happens here.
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

        private AttendanceStatus status;

        private int count;

        public final void setCount(int count) {
                this.count = count;
        }

        public final void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
        }

        /**
         * Each flag in this group and in the event-state group below starts false and changes only
         * through its own setter.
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

        /**
         * setStatus is overloaded and Java picks the overload by argument type. An
         * AttendanceStatus argument fills status, while an int argument fills the separate
         * ticketStatus field.
         */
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

        private String website;
        private String facebook;
        private String twitter;
        private String hashtag;
        private String info;

        public final void setWebsite(String website) {
                this.website = website;
        }

        public final String getFacebook() {
                return this.facebook;
        }

        public final void setFacebook(String facebook) {
                this.facebook = facebook;
        }

        public final String getTwitter() {
                return this.twitter;
        }

        public final void setTwitter(String twitter) {
                this.twitter = twitter;
        }

        public final void setHashtag(String hashtag) {
                this.hashtag = hashtag;
        }

        public final void setInfo(String info) {
                this.info = info;
        }

        /**
         * The user's first ticket: its status, order and number, and whether it is paid or free.
         */
        private int ticketStatus;
        private String order;
        private String ticket;
        private boolean paid;
        private boolean free;

        /**
         * This overload writes ticketStatus, not the AttendanceStatus field status.
         */
        public final void setStatus(int ticketStatus) {
                this.ticketStatus = ticketStatus;
        }

        public final void setOrder(String order) {
                this.order = order;
        }

        public final void setTicket(String ticket) {
                this.ticket = ticket;
        }

        public final void setPaid(boolean paid) {
                this.paid = paid;
        }

        public final void setFree(boolean free) {
                this.free = free;
        }

        private boolean ended;
        private boolean alive;
        private boolean ticketed;
        private boolean hasAgenda;
        private boolean hasSpeakers;
        private boolean hasSponsors;
        private boolean hasExhibitors;

        public final void setEnded(boolean ended) {
                this.ended = ended;
        }

        public final void setAlive(boolean alive) {
                this.alive = alive;
        }

        public final void setTicketed(boolean ticketed) {
                this.ticketed = ticketed;
        }

        public final boolean hasAgenda() {
                return this.hasAgenda;
        }

        public final void setHasAgenda(boolean hasAgenda) {
                this.hasAgenda = hasAgenda;
        }

        public final boolean hasSpeakers() {
                return this.hasSpeakers;
        }

        public final void setHasSpeakers(boolean hasSpeakers) {
                this.hasSpeakers = hasSpeakers;
        }

        public final void setHasSponsors(boolean hasSponsors) {
                this.hasSponsors = hasSponsors;
        }

        public final void setHasExhibitors(boolean hasExhibitors) {
                this.hasExhibitors = hasExhibitors;
        }

        /**
         * Stores the reference given, so later changes to that Event show here; a null event is
         * accepted.
         */
        public EventInfo(Event event) {
                this.event = event;
        }

        public EventInfo() {

        }
}
