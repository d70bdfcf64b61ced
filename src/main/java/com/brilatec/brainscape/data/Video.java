package com.brilatec.brainscape.data;

import java.io.Serializable;

/**
 * A video of the older screens: its title, its description (for a listed video, its link) and its thumbnail URL.
 */
public class Video implements Serializable {
    private String title;
    private String description;
    private String thumbnail_url;

    public Video(String title, String description, String thumbnail_url) {
        this.title = title;
        this.description = description;
        this.thumbnail_url = thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getLink() {
        return description;
    }
}
