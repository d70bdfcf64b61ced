/*
 * Carries the display data for one event or exhibitor entry: the constructor fixes kind, name,
 * date, logo and banner, and every other field starts null or zero and is filled in through
 * setters. Getters hand back the stored values unchanged, so a caller that reads location, host,
 * venue or notes before they are set receives null.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;

public final class EventDetails implements Serializable {
    private String location;
    private String host;
    private String category;
    private String venue;
    /**
     * Kind is an int given only at construction and has no setter.
     */
    private int kind;
    private String name;
    private String date;
    /**
     * Logo is fixed at construction and is separate from logoUrl, which is set later through
     * setLogoUrl, so the two can hold different values.
     */
    private String logo;
    private String banner;
    private int rank;
    /**
     * photoUrl and thumbUrl are independent; setting one does not fill the other.
     */
    private String photoUrl;
    private String thumbUrl;
    private String notes;

    /**
     * The image argument is stored as the banner, so getBanner returns whatever was passed here as
     * image.
     */
    public EventDetails(int kind, String name, String date, String logo, String image) {
        super();
        this.kind = kind;
        this.name = name;
        this.date = date;
        this.logo = logo;
        this.banner = image;
    }

    public final String getName() {
        return name;
    }

    public final String getDate() {
        return date;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final String getLogo() {
        return logo;
    }

    public final String getBanner() {
        return banner;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final String getHost() {
        return host;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getVenue() {
        return venue;
    }

    public final void setVenue(String venue) {
        this.venue = venue;
    }

    public final int getKind() {
        return kind;
    }

    public final String getNotes() {
        return notes;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * As an exhibitor: its headline, booth and logo.
     */
    private String headline;
    /**
     * Booth and logoUrl start null like headline and change only through their setters.
     */
    private String booth;
    private String logoUrl;

    public final String getHeadline() {
        return headline;
    }

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final String getBooth() {
        return booth;
    }

    public final void setBooth(String booth) {
        this.booth = booth;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }

    public final void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
