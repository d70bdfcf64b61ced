/*
 * Holds a sponsor's profile, promotion flag, sponsor level, contact details and booth data as a
 * serializable bean. The constructor fills only id, name, bio, telephone and email, so every other
 * field stays null, 0 or false until set. getSearchableText builds the text used for matching from
 * name and headline alone.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;

public class Sponsor implements Serializable {

    /**
     * Fixed serial version, so stored instances can still be read after compatible field changes.
     */
    private static final long serialVersionUID = 4366469014541449934L;

    private int id;
    private String name;
    private String bio;
    /**
     * Defaults to false, so a sponsor counts as not promoted unless setPromoted(true) is called.
     */
    private boolean isPromoted;
    /**
     * Defaults to 0 until setEventSponsorLevelId runs.
     */
    private int eventSponsorLevelId;

    private String materialLabel;
    private String materialLink;
    private String contactInfoTelephone;
    private String contactInfoEmail;

    private String headline;
    private String logoUrl;
    private String contactInfoWebsite;
    private String boothNumber;

    /**
     * Calls super() explicitly, and every field not passed here keeps its default value.
     */
    public Sponsor(int id, String name, String bio, String contactInfoTelephone, String contactInfoEmail) {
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
     * Unlike Exhibitor, bio is left out; with no null check, a name of Acme and an unset headline
     * give "Acme null".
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
