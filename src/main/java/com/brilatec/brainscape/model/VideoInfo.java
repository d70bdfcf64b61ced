/*
 * Plain holder for title, subtitle, description and thumbnail URL. The two-argument constructor
 * leaves description and thumbnail null, the three-argument one leaves subtitle null, and
 * description has no getter here.
 */
package com.brilatec.brainscape.model;

public final class VideoInfo {
    String description;
    String subtitle;
    String thumbnailUrl;
    String title;

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public VideoInfo(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public VideoInfo(String title, String description, String thumbnailUrl) {
        this.title = title;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }
}
