/*
 * A ticket held by one user. It records name, type, price and currency, quantity, available count,
 * limit and sort position, plus the owner's profile details. The owner is fixed at construction
 * and is the only value with a getter, and every other field is written through its setter.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;

final public class Ticket implements Serializable {
        private User owner;
        public final User getOwner() {
                return this.owner;
        }

        /**
         * The user is stored by reference; a null user is accepted and getOwner() then returns
         * null.
         */
        public Ticket(User user) {
                this.owner = user;
        }

        private String name;

        public final void setName(String name) {
                this.name = name;
        }

        private String type;

        public final void setType(String type) {
                this.type = type;
        }

        /**
         * The price is kept as text next to a separate currency string; no number is parsed here.
         */
        private String price;

        public final void setPrice(String price) {
                this.price = price;
        }

        private String currency;

        public final void setCurrency(String currency) {
                this.currency = currency;
        }

        /**
         * quantity, available, limit and sortOrder read 0 until their setters run.
         */
        private int quantity;

        public final void setQuantity(int quantity) {
                this.quantity = quantity;
        }

        private int available;

        public final void setAvailable(int available) {
                this.available = available;
        }

        private int limit;

        public final void setLimit(int limit) {
                this.limit = limit;
        }

        private int sortOrder;

        public final void setSortOrder(int sortOrder) {
                this.sortOrder = sortOrder;
        }

        /**
         * As a user's profile: the owner's e-mail, bio, counts and social links.
         */
        private String email;
        private String bio;
        private int eventsCount;
        private int followingCount;
        private int followersCount;
        private int handshakesCount;
        private String facebookLink;
        private String twitter;

        public final void setEmail(String email) {
                this.email = email;
        }

        public final void setBio(String bio) {
                this.bio = bio;
        }

        public final void setEventsCount(int eventsCount) {
                this.eventsCount = eventsCount;
        }

        public final void setFollowingCount(int followingCount) {
                this.followingCount = followingCount;
        }

        public final void setFollowersCount(int followersCount) {
                this.followersCount = followersCount;
        }

        public final void setHandshakesCount(int handshakesCount) {
                this.handshakesCount = handshakesCount;
        }

        public final void setFacebookLink(String facebookLink) {
                this.facebookLink = facebookLink;
        }

        public final void setTwitter(String twitter) {
                this.twitter = twitter;
        }
}
