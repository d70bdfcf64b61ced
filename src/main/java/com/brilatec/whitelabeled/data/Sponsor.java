/*
 * Sponsor is a serializable record of a sponsor's profile: name, bio, headline, logo, contact
 * details, booth and promotional material, plus a promotion flag and a level id. The constructor
 * fills the identity and contact fields, and the rest are filled later through setters.
 * getSearchableText joins two of the fields into one string for text matching.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;

public class Sponsor implements Serializable {
	/**
	 * The fixed value keeps serialized instances readable by builds where the class changes
	 * compatibly; changing it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 4366469014541449934L;
	private String name;
	private String bio;
	/**
	 * Defaults to false until setPromoted is called, because the constructor does not set it.
	 */
	private boolean isPromoted;
	/**
	 * Stays 0 unless set, since the constructor leaves it out.
	 */
	private int eventSponsorLevelId;

	private String headline;
	private String logoUrl;
	private String contactInfoWebsite;
	private String contactInfoTelephone;
	private String contactInfoEmail;
	private String materialLabel;
	private String materialLink;
	private String boothNumber;
	private int id;


	/**
	 * Only id, name, bio, telephone and email are set here. Headline, logo, website, material,
	 * booth and level stay null or 0 until their setters run.
	 */
	public Sponsor(int id, String name, String bio, String contactInfoTelephone, String contactInfoEmail) {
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
	 * Built by string concatenation, so a null part appears as the text "null". For example, name
	 * "Acme" with no headline gives "Acme null".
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
