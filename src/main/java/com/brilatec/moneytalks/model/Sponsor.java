package com.brilatec.moneytalks.model;

import java.io.Serializable;

/**
 * A sponsor entry. id, name, url, thumbUrl and category are set only through the constructor.
 */
final public class Sponsor implements Serializable {
        private int id;
        private String name;

        public Sponsor(int id, String name, String url, String thumbUrl, String category) {
                this.id = id;
                this.name = name;
                this.url = url;
                this.thumbUrl = thumbUrl;
                this.category = category;
        }

        public final String getName() {
                return this.name;
        }

        private String description;

        private String tagline;

        private String url;
        /**
         * rank is 0 until setRank is called.
         */
        private int rank;
        private String logoUrl;
        private String bannerUrl;

        private String thumbUrl;
        private String category;
        private String website;
        private String email;

        public final String getUrl() {
                return this.url;
        }

        public final int getRank() {
                return this.rank;
        }

        public final void setRank(int rank) {
                this.rank = rank;
        }

        /**
         * featured has a setter but no getter here.
         */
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

        public final String getThumbUrl() {
                return this.thumbUrl;
        }

        public final String getCategory() {
                return this.category;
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

        private boolean featured;

        /**
         * Name and description joined by one space, for example "Acme Gold partner". A description
         * that was never set appears as "null".
         */
        public final String getLabel() {
                StringBuilder builder = (new StringBuilder()).append(this.name).append(' ');
                return builder.append(this.description).toString();
        }

        public final int getId() {
                return this.id;
        }
}
