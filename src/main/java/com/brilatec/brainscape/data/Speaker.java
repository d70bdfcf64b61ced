/*
 * A speaker. The constructor sets the name, title, company, website and bio. The image URL, social
 * handles, brilatec id and user name, and the following flag are set afterwards through setters.
 * Search works on getSearchableText, which joins the name, title and company.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;

/**
 * A speaker of the older screens.
 */
public class Speaker implements Serializable {
    private String id;
    private String name;
    private String title;
    private String company;
    private String website;
    private String bio;
    private String imageUrl;
    private String facebook;
    private String twitter;
    private String linkedin;
    private String brilatecId;
    private String brilatecUserName;
    /**
     * False until setFollowing(true) is called.
     */
    private boolean following;

    public Speaker(String id, String name, String title, String company, String website, String bio) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.company = company;
        this.website = website;
        this.bio = bio;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCompany() {
        return company;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public void setBrilatecId(String brilatecId) {
        this.brilatecId = brilatecId;
    }

    public void setBrilatecUserName(String brilatecUserName) {
        this.brilatecUserName = brilatecUserName;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /** The name, title and company in lower case, which a search matches against. */
    public String getSearchableText() {
        // Concatenation turns a null part into the word "null". For example, name "Speaker One",
        // title null and company "Acme" give "speaker one null acme", so searching "null" would
        // match this speaker. Lower-casing uses the device's default locale.
        return (name + " " + title + " " + company).toLowerCase();
    }
}
