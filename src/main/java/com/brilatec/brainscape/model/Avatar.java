package com.brilatec.brainscape.model;

import java.io.Serializable;

/**
 * Visible starts true and selected starts false.
 */
public final class Avatar implements Serializable {
    private String email;
    private String id;
    private String label;
    private String name;
    private String resizedUrl;
    boolean selected;
    private String subtitle;
    private String thumbnail;
    private String title;
    private String url;
    private String username;
    boolean visible = true;

    public Avatar() {
    }

    public final void setSelected(boolean selected2) {
        this.selected = selected2;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label2) {
        this.label = label2;
    }

    private Avatar(String id2) {
        this();
        this.id = id2;
    }

    public Avatar(String id2, String title2) {
        this(id2);
        this.title = title2;
    }

    /**
     * A resized URL is built only for Facebook graph URLs. Otherwise resizedUrl stays null.
     */
    public Avatar(String id2, String name2, String url2) {
        this(id2);
        this.name = name2;
        this.url = url2;
        if (url2 != null && url2.startsWith("http://graph.facebook.com")) {
            resizeUrl();
        }
    }

    public Avatar(String id2, String name2, String title2, String url2) {
        this(id2, name2, url2);
        this.title = title2;
    }

    /**
     * Appends a fixed 100x100 size, e.g. ".../picture" becomes ".../picture?width=100&height=100".
     */
    private void resizeUrl() {
        this.resizedUrl = this.url + "?width=100&height=100";
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name2) {
        this.name = name2;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title2) {
        this.title = title2;
    }

    /**
     * url must be non-null here. Facebook URLs give the 100x100 form and any other URL comes back
     * as it is.
     */
    public final String getDisplayUrl() {
        return this.url.startsWith("http://graph.facebook.com") ? this.resizedUrl : this.url;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * resizedUrl is recomputed only for a Facebook URL. An earlier value stays for other URLs, but
     * getDisplayUrl() ignores it then.
     */
    public final void setUrl(String url2) {
        this.url = url2;
        if (url2 != null && url2.startsWith("http://graph.facebook.com")) {
            resizeUrl();
        }
    }

    /**
     * getSizedUrl(50) gives url + "?width=50&height=50" for a Facebook URL. For a null or other
     * URL it returns the thumbnail, not the URL.
     */
    public final String getSizedUrl(int size) {
        return (this.url == null || !this.url.startsWith("http://graph.facebook.com")) ? this.thumbnail : this.url + "?width=" + size + "&height=" + size;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(String thumbnail2) {
        this.thumbnail = thumbnail2;
    }

    @Override
    public final String toString() {
        // May return null when no name was set.
        return this.name;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle2) {
        this.subtitle = subtitle2;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username2) {
        this.username = username2;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email2) {
        this.email = email2;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible2) {
        this.visible = visible2;
    }
}
