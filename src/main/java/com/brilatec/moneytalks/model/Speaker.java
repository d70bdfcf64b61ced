/*
 * Stores a speaker's profile, social details and own account, and derives two values on read.
 * getPhotoUrl() rewrites Facebook Graph photo URLs to a fixed size, and getSearchText() joins name
 * and company. The other getters return their fields as stored.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;

/**
 * A speaker profile. id, name, title, company, website and bio are fixed at construction. The
 * no-arg constructor leaves everything null and featured false.
 */
final public class Speaker implements Serializable {
        /**
         * The id has no setter; only the six-argument constructor sets it.
         */
        private String id;
        public final String getName() {
                return this.name;
        }

        public final String getTitle() {
                return this.title;
        }

        public final String getCompany() {
                return this.company;
        }

        public final String getBio() {
                return this.bio;
        }

        private String photoUrl;

        // Facebook photos are requested at a fixed 200x200 size
        public final String getPhotoUrl() {
                // Only a non-null URL that starts with the Graph host prefix is changed.
                // "?type=large" is removed wherever it occurs and "?width=200&height=200" is
                // appended, so ".../picture?type=large" becomes
                // ".../picture?width=200&height=200". Any other value, null included, comes back
                // as stored.
                if (this.photoUrl != null && this.photoUrl.startsWith("http://graph.facebook.com")) {
                        return this.photoUrl.replace("?type=large", "") + "?width=200&height=200";
                }
                return this.photoUrl;
        }

        /**
         * The raw URL is stored and the size rewrite happens on each getPhotoUrl call, so the
         * field and getPhotoUrl() can differ.
         */
        public final void setPhotoUrl(String url) {
                this.photoUrl = url;
        }

        public final String getTwitter() {
                return this.twitter;
        }

        public final void setTwitter(String twitter) {
                this.twitter = twitter;
        }

        public final String getLinkedin() {
                return this.linkedin;
        }

        public final void setLinkedin(String linkedin) {
                this.linkedin = linkedin;
        }

        public final String getWebsite() {
                return this.website;
        }

        public final void setWebsite(String website) {
                this.website = website;
        }

        public final void setEmail(String email) {
                this.email = email;
        }

        public final String getPhone() {
                return this.phone;
        }

        public final void setPhone(String phone) {
                this.phone = phone;
        }

        public final String getId() {
                return this.id;
        }

        public final void setFeatured(boolean featured) {
                this.featured = featured;
        }

        public final String getSearchText() {
                // Name and company are joined with a single space, for example "Ann Lee Acme". A
                // null field shows up as the text "null".
                StringBuilder builder = (new StringBuilder()).append(this.name).append(' ');
                return builder.append(this.company).toString();
        }

        private String facebook;

        public final String getFacebook() {
                return this.facebook;
        }

        public final void setFacebook(String facebook) {
                this.facebook = facebook;
        }

        /**
         * The speaker's own account, when there is one: its id and username, and whether the
         * current user follows it.
         */
        private String userId;
        private String username;
        private boolean following;

        public final void setUserId(String userId) {
                this.userId = userId;
        }

        /**
         * This username belongs to the speaker's account and is separate from name.
         */
        public final String getUsername() {
                return this.username;
        }

        public final void setUsername(String username) {
                this.username = username;
        }

        public final void setFollowing(boolean following) {
                this.following = following;
        }

        private String name;
        private String title;
        private String company;
        private String bio;
        private String twitter;
        private String linkedin;
        private String website;
        private String email;
        private String phone;
        private boolean featured;

        public Speaker() {
        }

        /**
         * photoUrl, social links, email, phone, account fields and featured keep their defaults
         * here and are filled through setters.
         */
        public Speaker(String id, String name, String title, String company, String website, String bio) {
                this.id = id;
                this.name = name;
                this.title = title;
                this.company = company;
                this.website = website;
                this.bio = bio;
        }
}
