/*
 * A sponsor entry with contact details, rank, level, logo and banner URLs, booth, and a material
 * label and link. The constructor fixes id, name, bio and phone, and the remaining fields come
 * from setters. getLabel() joins name and description into one string, and every other getter
 * returns its field as stored.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;

/**
 * A sponsor entry. id, name, bio, phone and email are set only through the constructor.
 */
final public class Sponsor implements Serializable {
        private int id;
        private String name;

        /**
         * The only place id, name, bio and phone are written; none of them has a setter.
         */
        public Sponsor(int id, String name, String bio, String phone, String email) {
                this.id = id;
                this.name = name;
                this.bio = bio;
                this.phone = phone;
                this.email = email;
        }

        public final String getName() {
                return this.name;
        }

        private String description;

        private String tagline;

        private String bio;
        /**
         * rank and levelId below are ints that read 0 until their setters run.
         */
        private int rank;
        private String logoUrl;
        private String bannerUrl;

        private String phone;
        private String website;
        private String email;

        public final String getBio() {
                return this.bio;
        }

        public final int getRank() {
                return this.rank;
        }

        public final void setRank(int rank) {
                this.rank = rank;
        }

        public final void setFeatured(boolean featured) {
                this.featured = featured;
        }

        public final String getLogoUrl() {
                return this.logoUrl;
        }

        public final void setLogoUrl(String logoUrl) {
                this.logoUrl = logoUrl;
        }

        public final String getBannerUrl() {
                return this.bannerUrl;
        }

        public final void setBannerUrl(String bannerUrl) {
                this.bannerUrl = bannerUrl;
        }

        public final String getPhone() {
                return this.phone;
        }

        public final String getDescription() {
                return this.description;
        }

        public final void setDescription(String description) {
                this.description = description;
        }

        public final String getTagline() {
                return this.tagline;
        }

        public final void setTagline(String tagline) {
                this.tagline = tagline;
        }

        public final String getWebsite() {
                return this.website;
        }

        public final void setWebsite(String website) {
                this.website = website;
        }

        public final String getEmail() {
                return this.email;
        }

        public final void setEmail(String email) {
                this.email = email;
        }

        private int levelId;

        public final int getLevelId() {
                return this.levelId;
        }

        public final void setLevelId(int levelId) {
                this.levelId = levelId;
        }

        /**
         * The material a visitor can ask for: its label and link.
         */
        private String materialLabel;
        private String materialLink;

        /**
         * The getter names differ from the setters: getMaterialName() reads the label set by
         * setMaterialLabel, and getMaterialUrl() reads the link set by setMaterialLink.
         */
        public final String getMaterialName() {
                return this.materialLabel;
        }

        public final void setMaterialLabel(String materialLabel) {
                this.materialLabel = materialLabel;
        }

        public final String getMaterialUrl() {
                return this.materialLink;
        }

        public final void setMaterialLink(String materialLink) {
                this.materialLink = materialLink;
        }

        private String booth;

        public final String getBooth() {
                return this.booth;
        }

        /**
         * Writes the booth string that getBooth() returns.
         */
        public final void setBoothNumber(String booth) {
                this.booth = booth;
        }

        private boolean featured;

        /**
         * Joins name and description with one space, so name "Sponsor One" with description "Main
         * stage" gives "Sponsor One Main stage". description comes only from setDescription; while
         * it is null the text ends in "null", as in "Sponsor One null".
         */
        public final String getLabel() {
                StringBuilder builder = (new StringBuilder()).append(this.name).append(' ');
                return builder.append(this.description).toString();
        }

        public final int getId() {
                return this.id;
        }
}
