package com.brilatec.brainscape.model;

/**
 * Each constructor fills a different set of fields. The two-argument form leaves description and
 * thumbnail null, and the three-argument form leaves subtitle null.
 */
public final class VideoInfo {
    String description;
    String subtitle;
    String thumbnailUrl;
    String title;

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public VideoInfo(String title2, String subtitle2) {
        this.title = title2;
        this.subtitle = subtitle2;
    }

    public VideoInfo(String title2, String description2, String thumbnailUrl2) {
        this.title = title2;
        this.description = description2;
        this.thumbnailUrl = thumbnailUrl2;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }
}
