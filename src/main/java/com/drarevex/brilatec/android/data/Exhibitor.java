/*
 * Holds one exhibitor's profile as a serializable value object. The constructor fills the id,
 * name, bio and two contact fields, and every other field stays null or zero until its setter is
 * called. Besides plain accessors, it joins name, bio and headline into one string for text
 * search.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;

public class Exhibitor implements Serializable {

	/**
	 * Fixed stream version id; changing it makes Exhibitor data serialized earlier fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 2153525047246814603L;
	private int id;
	private String name;
	private String bio;
	/**
	 * Defaults to 0 because the constructor never sets it; industryName is stored separately and
	 * is not derived from this id.
	 */
	private int industryId;
	private String materialLabel;
	private String materialLink;
	private String contactInfoTelephone;
	private String contactInfoEmail;	
	private String headline;
		private String contactInfoWebsite;
		private String boothNumber;
		private String logoUrl;
		private String industryName;

	/**
	 * Leaves headline, booth, logo, website, material and industry fields unset, so reading them
	 * before their setters run returns null or 0.
	 */
	public Exhibitor(int id, String name, String bio, String contactInfoTelephone, String contactInfoEmail) {
		super();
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
	 * Joins the three parts with single spaces; a null part appears as the literal text "null",
	 * e.g. name "Acme", bio null and headline "Tools" give "Acme null Tools".
	 */
	public String getSearchableText() {
	    return name +" "+bio+" "+headline;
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
