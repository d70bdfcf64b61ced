/*
 * Holds an exhibitor's profile: name, booth, headline, logo, bio, contact details, industry and
 * one material label and link pair. The constructor sets only the id, name, bio, telephone and
 * email; every other field stays null or zero until its setter runs. getSearchableText joins name,
 * bio and headline into one string for text matching.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;

public class Exhibitor implements Serializable{
	private static final long serialVersionUID = 2153525047246814603L;
	private String name, boothNumber, headline, logoUrl, contactInfoWebsite, bio,
			contactInfoTelephone, contactInfoEmail;
	/**
	 * Both ids default to 0 when never set.
	 */
	private int id, industryId;
    /**
     * Stored separately from industryId; nothing here keeps the name and id consistent.
     */
    private String industryName;
	private String materialLabel, materialLink;

	public Exhibitor(int id, String name, String bio,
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

	public int getIndustryId() {
		return industryId;
	}

	public void setIndustryId(int industryId) {
		this.industryId = industryId;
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
	 * Concatenates with single spaces and no null check, so a missing field appears as the text
	 * null. For example, name Alpha, bio null and headline Hall B give Alpha null Hall B. Unlike
	 * Sponsor, bio is included.
	 */
	public String getSearchableText(){
		return name + " " + bio + " " + headline;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
}
