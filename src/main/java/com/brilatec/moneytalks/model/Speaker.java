package com.brilatec.moneytalks.model;

import java.io.Serializable;

/**
 * A speaker profile. id, names, title, company and bio are fixed at construction. The no-arg
 * constructor leaves everything null and featured false.
 */
final public class Speaker implements Serializable {
        private String id;
        public final String getFirstName() {
                return this.firstName;
        }

        public final String getLastName() {
                return this.lastName;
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
                if (this.photoUrl != null && this.photoUrl.startsWith("http://graph.facebook.com")) {
                        return this.photoUrl.replace("?type=large", "") + "?width=200&height=200";
                }
                return this.photoUrl;
        }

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

        /**
         * featured has a setter but no getter here.
         */
        public final void setFeatured(boolean featured) {
                this.featured = featured;
        }

        public final String getSummary() {
                // Names and company are joined with single spaces, for example "Ann Lee Acme". A
                // null field shows up as the text "null".
                StringBuilder builder = (new StringBuilder()).append(this.firstName).append(' ').append(this.lastName).append(' ');
                return builder.append(this.company).toString();
        }

        private String firstName;
        private String lastName;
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
         * Shared by the public constructor, which adds company, bio and title.
         */
        private Speaker(String id, String firstName, String lastName) {
                this.id = id;
                this.firstName = firstName;
                this.lastName = lastName;
        }

        public Speaker(String id, String firstName, String lastName, String company, String bio, String title) {
                this(id, firstName, lastName);
                this.company = company;
                this.bio = bio;
                this.title = title;
        }
}
