/*
 * A user account with id, username, name, email, photos, cover image, token and flags for active,
 * verified, following and messaging. Photo URLs that start with the Facebook Graph host prefix get
 * special handling. Setting such a URL through setPhotoUrl or the three- and four-argument
 * constructors also builds largePhotoUrl, and getPhotoUrlOfSize builds a sized URL from it. For
 * other URLs the large photo is photoUrl itself, and sized photos fall back to thumbPhotoUrl.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;

final public class User implements Serializable {
        private String id;

        public final String getId() {
                return id;
        }

        private String username;

        public final String getUsername() {
                return username;
        }

        public final void setUsername(String username) {
                this.username = username;
        }

        private String name;

        public final String getName() {
                return name;
        }

        public final void setName(String name) {
                this.name = name;
        }

        private String largePhotoUrl;
        /**
         * Returns the built largePhotoUrl only while photoUrl is a Graph URL and otherwise returns
         * photoUrl, null included. A largePhotoUrl left over from an earlier Graph URL is
         * therefore never returned once a non-Graph URL is set.
         */
        public final String getLargePhotoUrl() {
                if (photoUrl!=null && photoUrl.startsWith("http://graph.facebook.com"))
                        return largePhotoUrl;
                else
                        return photoUrl;
        }

        private String photoUrl;
        public final String getPhotoUrl() {
                return photoUrl;
        }

        public final void setPhotoUrl(String photoUrl) {
                this.photoUrl = photoUrl;
                // For any other URL the old largePhotoUrl is kept, but getLargePhotoUrl no longer
                // reads it.
                if (photoUrl!=null && photoUrl.startsWith("http://graph.facebook.com"))
                        buildLargePhotoUrl();
        }

        private String thumbPhotoUrl;
        public final String getThumbPhotoUrl() {
                return thumbPhotoUrl;
        }

        public final void setThumbPhotoUrl(String thumbPhotoUrl) {
                this.thumbPhotoUrl = thumbPhotoUrl;
        }

        public User() {
        }

        /**
         * This is private, and every public constructor that takes an id chains through it, so id
         * is set in one place.
         */
        private User(String id) {
                this();
                this.id = id;
        }


        /**
         * Sets no photo, so no large URL is built and username stays null.
         */
        public User(String id, String name) {
                this(id);
                this.name = name;
        }


        public User(String id, String username, String photoUrl) {
                this(id);
                this.username = username;
                this.photoUrl = photoUrl;
                // Same rule as setPhotoUrl: the large URL is built only for a Graph URL.
                if (photoUrl!=null && photoUrl.startsWith("http://graph.facebook.com"))
                        buildLargePhotoUrl();
        }

        /**
         * Goes through the three-argument constructor, so the large photo URL is already built
         * when name is set.
         */
        public User(String id, String username, String name, String photoUrl) {
                this(id, username, photoUrl);
                this.name = name;
        }


        /**
         * Appends "?width=100&height=100" to photoUrl, so ".../picture" becomes
         * ".../picture?width=100&height=100"; any query already in photoUrl stays in front.
         */
        private void buildLargePhotoUrl() {
                String size = "?width=100&height=100";
                StringBuilder builder = (new StringBuilder()).append(photoUrl);
                largePhotoUrl = builder.append(size).toString();
        }

        /**
         * Every new User starts active, with verified false.
         */
        boolean active=true;
        boolean verified;
        /**
         * For a Graph URL, puts the size in both width and height, so size 64 gives photoUrl +
         * "?width=64&height=64". For any other URL it returns thumbPhotoUrl, which may be null,
         * and the size is not used.
         */
        public final String getPhotoUrlOfSize(int size) {
                String photoSize = ""+size;
                if (photoUrl!=null && photoUrl.startsWith("http://graph.facebook.com")) {
                        String url = photoUrl + "?width=" +
                                photoSize + "&height=" + photoSize;
                        return url;
                }
                else
                        return thumbPhotoUrl;

        }

        private String email;
        public final String getEmail() {
                return email;
        }

        public final void setEmail(String email) {
                this.email = email;
        }

        public final boolean isActive() {
                return active;
        }

        public final void setActive(boolean active) {
                this.active = active;
        }

        public final void setVerified(boolean verified) {
                this.verified = verified;
        }

        /**
         * A new user allows messaging until told otherwise.
         */
        private boolean messagingEnabled = true;

        public final boolean isMessagingEnabled() {
                return messagingEnabled;
        }

        public final void setMessagingEnabled(boolean messagingEnabled) {
                this.messagingEnabled = messagingEnabled;
        }

        /**
         * Writes the same field as setMessagingEnabled.
         */
        public final void setAllowingMessaging(boolean allowingMessaging) {
                this.messagingEnabled = allowingMessaging;
        }

        private boolean following;

        public final void setFollowing(boolean following) {
                this.following = following;
        }

        /**
         * Returns username, which is null when none was set, as after User(id, name).
         */
        @Override
        public String toString() {
                return username;
        }

        private String coverImage;

        public final String getCoverImage() {
                return coverImage;
        }

        public final void setCoverImage(String coverImage) {
                this.coverImage = coverImage;
        }

        private String token;

        public final String getToken() {
                return token;
        }

        public final void setToken(String token) {
                this.token = token;
        }
}
