/*
 * Holds what a feed card shows. That covers the user and bio, title and subtitle, image, location
 * text and tags, and the attendee's social details. It also holds counts shared between viewer and
 * attendee, messaging permissions, like, comment and share counts, and like, bookmark and pin
 * state. Every field other than user and bio is filled through a setter after construction, and
 * each getter returns its stored value or reference unchanged.
 */
package com.brilatec.moneytalks.model;

import java.util.ArrayList;

/**
 * A feed card for an event. The user and bio are fixed at construction.
 */
final public class EventCard {
        /**
         * Both flags start false and change only through setLiked and setBookmarked.
         */
        private boolean bookmarked, liked;
        private User user;

        public final User getUser() {
                return user;
        }

        /**
         * Every other field starts at its Java default: null strings and lists, zero counts and
         * false flags.
         */
        public EventCard(User user, String bio) {
                this.user = user;
                this.bio = bio;
        }

        private String title;

        public final String getTitle() {
                return title;
        }

        public final void setTitle(String title) {
                this.title = title;
        }

        private String subtitle;

        public final String getSubtitle() {
                return subtitle;
        }

        public final void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
        }

        private String bio;

        public final String getBio() {
                return bio;
        }

        /**
         * The attendee's social links and company.
         */
        private String twitter;
        private String facebookLink;
        private String company;

        /**
         * Returns the twitter field exactly as it was set; no "@" is added or removed.
         */
        public final String getTwitterHandle() {
                return twitter;
        }

        public final void setTwitter(String twitter) {
                this.twitter = twitter;
        }

        public final String getFacebookLink() {
                return facebookLink;
        }

        public final void setFacebookLink(String facebookLink) {
                this.facebookLink = facebookLink;
        }

        public final String getCompany() {
                return company;
        }

        public final void setCompany(String company) {
                this.company = company;
        }

        /**
         * What the viewer and the attendee share: handshakes, common events and follows, and
         * whether the viewer follows the attendee.
         */
        private int handshakes;
        private int eventsCount;
        private int followsCount;
        /**
         * Both lists are kept by reference, so later changes to the passed lists show on the card.
         */
        private ArrayList<User> followsList;
        private ArrayList<Event> eventsList;
        private boolean following;

        public final void setHandshakes(int handshakes) {
                this.handshakes = handshakes;
        }

        public final void setEventsCount(int eventsCount) {
                this.eventsCount = eventsCount;
        }

        public final void setFollowsCount(int followsCount) {
                this.followsCount = followsCount;
        }

        public final void setFollowsList(ArrayList<User> followsList) {
                this.followsList = followsList;
        }

        public final void setEventsList(ArrayList<Event> eventsList) {
                this.eventsList = eventsList;
        }

        public final void setFollowing(boolean following) {
                this.following = following;
        }

        /**
         * Whether the attendee allows messages, and whether the viewer may message them.
         */
        private boolean allowingMessaging;
        private boolean currentUserCanMessage;

        /**
         * The two similar names read different fields. isMessagingEnabled() reads
         * allowingMessaging, while isMessagingAllowed() reads currentUserCanMessage; both start
         * false.
         */
        public final boolean isMessagingEnabled() {
                return allowingMessaging;
        }

        public final void setAllowingMessaging(boolean allowingMessaging) {
                this.allowingMessaging = allowingMessaging;
        }

        /**
         * A card can have this true while isMessagingEnabled() is false, or the reverse, because
         * each setter writes only its own field.
         */
        public final boolean isMessagingAllowed() {
                return currentUserCanMessage;
        }

        public final void setCurrentUserCanMessage(boolean currentUserCanMessage) {
                this.currentUserCanMessage = currentUserCanMessage;
        }

        /**
         * These counts start at 0 and change only through their setters.
         */
        private int likes;
        private int comments;
        private int shares;

        public final void setLikes(int likes) {
                this.likes = likes;
        }

        public final void setComments(int comments) {
                this.comments = comments;
        }

        public final void setShares(int shares) {
                this.shares = shares;
        }

        private ArrayList<User> attendees;

        public final void setAttendees(ArrayList<User> attendees) {
                this.attendees = attendees;
        }

        private ArrayList<Event> relatedEvents;

        public final void setRelatedEvents(ArrayList<Event> relatedEvents) {
                this.relatedEvents = relatedEvents;
        }

        private boolean pinned;

        public final void setPinned(boolean pinned) {
                this.pinned = pinned;
        }

        private String imageUrl;

        public final String getImageUrl() {
                return imageUrl;
        }

        public final void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
        }

        /**
         * The location here is free text, unlike the GeoLocation an Event holds.
         */
        private String location;

        public final String getLocation() {
                return location;
        }

        public final void setLocation(String location) {
                this.location = location;
        }

        private ArrayList<String> tags;

        /**
         * Returns the stored list itself, so changes made through it show on the card; it is null
         * until setTags is called.
         */
        public final ArrayList<String> getTags() {
                return tags;
        }

        public final void setTags(ArrayList<String> tags) {
                this.tags = tags;
        }

        public final boolean isLiked() {
                return liked;
        }

        public final void setLiked(boolean liked) {
                this.liked = liked;
        }

        public final boolean isBookmarked() {
                return bookmarked;
        }

        public final void setBookmarked(boolean bookmarked) {
                this.bookmarked = bookmarked;
        }
}
