/*
 * Serializable speaker profile holding names, company, location, title, contact links, bio and a
 * photo URL. The public six-argument constructor delegates to a private three-argument one for id
 * and names; the no-argument constructor leaves everything null. getPhotoUrl rewrites Facebook
 * graph photo links to a fixed 200x200 size and passes other URLs through unchanged.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;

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

    private Speaker(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public Speaker(String id, String firstName, String lastName, String company, String location, String title) {
        this(id, firstName, lastName);
        this.company = company;
        this.location = location;
        this.title = title;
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
        // A null or non-graph URL is returned as stored, so callers can get null back.
        if (this.photoUrl == null || !this.photoUrl.startsWith("http://graph.facebook.com")) {
            return this.photoUrl;
        }
        // Removes any ?type=large before appending the size, so a link ending in
        // picture?type=large becomes picture?width=200&height=200 rather than carrying two query
        // strings.
        return this.photoUrl.replace("?type=large", "") + "?width=200&height=200";
    }

    public final void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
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

    public final String getBio() {
        return this.bio;
    }

    public final void setBio(String bio) {
        this.bio = bio;
    }

    public final String getId() {
        return this.id;
    }

    public final void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public final String getFullName() {
        // Joins first name, last name and company with single spaces. An unset company still adds
        // a trailing space and the text null, giving first last null.
        return this.firstName + " " + this.lastName + " " + this.company;
    }
}
