/*
 * Holds a sponsor's profile: name, bio, headline, logo, booth, contact details, one material label
 * and link pair, a level id and a promoted flag. The constructor sets only the id, name, bio,
 * telephone and email, leaving the rest null, zero or false until set. getSearchableText builds
 * the text used for matching from the name and headline.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;

public class Sponsor implements Serializable {
	private static final long serialVersionUID = 4366469014541449934L;
	private String name, bio, headline, logoUrl, contactInfoWebsite, boothNumber,
			contactInfoTelephone, contactInfoEmail;
	/**
	 * eventSponsorLevelId stays 0 until setEventSponsorLevelId runs; no constructor sets it.
	 */
	private int id, eventSponsorLevelId;
	/**
	 * Exposed through isPromoted() and setPromoted; defaults to false.
	 */
	private boolean isPromoted;

	private String materialLabel, materialLink;

	public Sponsor(int id, String name, String bio,
				   String contactInfoTelephone, String contactInfoEmail) {
		this.id = id;
		this.name = name;
		this.bio = bio;
		this.contactInfoTelephone = contactInfoTelephone;
		this.contactInfoEmail = contactInfoEmail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public boolean isPromoted() {
		return isPromoted;
	}

	public void setPromoted(boolean isPromoted) {
		this.isPromoted = isPromoted;
	}

	public int getEventSponsorLevelId() {
		return eventSponsorLevelId;
	}

	public void setEventSponsorLevelId(int eventSponsorLevelId) {
		this.eventSponsorLevelId = eventSponsorLevelId;
	}

	public String getMaterialLabel() {
		return materialLabel;
	}

	public void setMaterialLabel(String materialLabel) {
		this.materialLabel = materialLabel;
	}

	public String getMaterialLink() {
		return materialLink;
	}

	public void setMaterialLink(String materialLink) {
		this.materialLink = materialLink;
	}

	public String getContactInfoTelephone() {
		return contactInfoTelephone;
	}

	public void setContactInfoTelephone(String contactInfoTelephone) {
		this.contactInfoTelephone = contactInfoTelephone;
	}

	public String getContactInfoEmail() {
		return contactInfoEmail;
	}

	public void setContactInfoEmail(String contactInfoEmail) {
		this.contactInfoEmail = contactInfoEmail;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getContactInfoWebsite() {
		return contactInfoWebsite;
	}

	public void setContactInfoWebsite(String contactInfoWebsite) {
		this.contactInfoWebsite = contactInfoWebsite;
	}

	public String getBoothNumber() {
		return boothNumber;
	}

	public void setBoothNumber(String boothNumber) {
		this.boothNumber = boothNumber;
	}

	/**
	 * Leaves bio out, unlike Exhibitor. Null parts become the text null through concatenation, so
	 * name Gamma with no headline gives Gamma null.
	 */
	public String getSearchableText() {
		return name + " " + headline;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
