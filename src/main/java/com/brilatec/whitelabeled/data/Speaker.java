/*
 * Holds a speaker's profile. The constructor takes the six core text fields; the image, social
 * links, account id, user name and follow flag are set afterwards. getSearchableText joins three
 * of the fields into one string for matching.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;

/**
 * A speaker of the event's agenda, with the social links and, when the speaker has an account,
 * its id and user name.
 */
public class Speaker implements Serializable {

	private static final long serialVersionUID = 1L;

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
	private boolean isFollowing;

	/**
	 * Leaves imageUrl, the three social links and both account fields null, and isFollowing false,
	 * until their setters run.
	 */
	public Speaker(String id, String name, String title, String company, String website, String bio) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.company = company;
		this.website = website;
		this.bio = bio;
	}

	public String getId() {
		return id;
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

	public String getWebsite() {
		return website;
	}

	public String getBio() {
		return bio;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getLinkedin() {
		return linkedin;
	}

	public void setLinkedin(String linkedin) {
		this.linkedin = linkedin;
	}

	public void setBrilatecId(String brilatecId) {
		this.brilatecId = brilatecId;
	}

	public String getBrilatecUserName() {
		return brilatecUserName;
	}

	public void setBrilatecUserName(String brilatecUserName) {
		this.brilatecUserName = brilatecUserName;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	/**
	 * The text the speakers search matches: name, title and company.
	 */
	public String getSearchableText() {
		// Plain string concatenation turns a null field into the text "null": name "N", title null
		// and company "C" give "N null C". The fields are joined with single spaces in a fixed
		// order.
		return name + " " + title + " " + company;
	}
}
