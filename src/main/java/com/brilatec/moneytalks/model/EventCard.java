package com.brilatec.moneytalks.model;

import java.util.ArrayList;

/**
 * A feed card for an event. The user and eventId are fixed at construction.
 */
final public class EventCard {
        /**
         * Both flags start false.
         */
        private boolean bookmarked, liked;
        private User user;

        public final User getUser() {
                return user;
        }

        public EventCard(User user, String eventId) {
                this.user = user;
                this.eventId = eventId;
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

        private String eventId;

        public final String getEventId() {
                return eventId;
        }

        /**
         * Likes, comments, shares, attendees, related events and pinned can be set but are not
         * readable through this class.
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

        private String location;

        public final String getLocation() {
                return location;
        }

        public final void setLocation(String location) {
                this.location = location;
        }

        private ArrayList<String> tags;

        /**
         * The list is returned as stored, so changes by a caller alter this card.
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
