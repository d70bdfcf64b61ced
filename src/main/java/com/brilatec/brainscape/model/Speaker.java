package com.brilatec.brainscape.model;

import java.io.Serializable;

/**
 * Email and featured can only be set here. Every field starts null or false until it is set.
 */
public final class Speaker implements Serializable {
    private String bio;
    private String company;
    private String email;
    private boolean featured;
    private String firstName;
    private String id;
    private String lastName;
    private String linkedin;
    private String location;
    private String photoUrl;
    private String title;
    private String twitter;
    private String website;

    public Speaker() {
    }

    /**
     * Private and only chained from the six-argument constructor, which adds company, location and
     * title.
     */
    private Speaker(String id2, String firstName2, String lastName2) {
        this.id = id2;
        this.firstName = firstName2;
        this.lastName = lastName2;
    }

    public Speaker(String id2, String firstName2, String lastName2, String company2, String location2, String title2) {
        this(id2, firstName2, lastName2);
        this.company = company2;
        this.location = location2;
        this.title = title2;
    }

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

    public final String getLocation() {
        return this.location;
    }

    public final String getPhotoUrl() {
        // Only Facebook graph URLs are rewritten. Any other URL, or null, is returned as it is.
        if (this.photoUrl == null || !this.photoUrl.startsWith("http://graph.facebook.com")) {
            return this.photoUrl;
        }
        // "?type=large" is removed before the fixed size is added, e.g. ".../picture?type=large"
        // becomes ".../picture?width=200&height=200".
        return this.photoUrl.replace("?type=large", "") + "?width=200&height=200";
    }

    public final void setPhotoUrl(String photoUrl2) {
        this.photoUrl = photoUrl2;
    }

    public final String getTwitter() {
        return this.twitter;
    }

    public final void setTwitter(String twitter2) {
        this.twitter = twitter2;
    }

    public final String getLinkedin() {
        return this.linkedin;
    }

    public final void setLinkedin(String linkedin2) {
        this.linkedin = linkedin2;
    }

    public final String getWebsite() {
        return this.website;
    }

    public final void setWebsite(String website2) {
        this.website = website2;
    }

    public final void setEmail(String email2) {
        this.email = email2;
    }

    public final String getBio() {
        return this.bio;
    }

    public final void setBio(String bio2) {
        this.bio = bio2;
    }

    public final String getId() {
        return this.id;
    }

    public final void setFeatured(boolean featured2) {
        this.featured = featured2;
    }

    /**
     * Joins first name, last name and company with spaces. A null part appears as the text "null".
     */
    public final String getFullName() {
        return this.firstName + " " + this.lastName + " " + this.company;
    }
}
