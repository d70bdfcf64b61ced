/*
 * Holds a person's display data (id, name, title, image URL, thumbnail and contact fields) plus
 * selection and visibility flags. Setting the URL, through the three- or four-argument constructor
 * or through setUrl, also precomputes a 100x100 variant when the URL has the Facebook graph
 * prefix. getDisplayUrl returns that variant for such URLs and the plain URL otherwise.
 * getSizedUrl builds any square size on demand, or falls back to the thumbnail.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;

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
    /**
     * Avatars start visible and unselected; selected has a setter but no getter in this class.
     */
    boolean visible = true;

    public Avatar() {
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    private Avatar(String id) {
        this();
        this.id = id;
    }

    public Avatar(String id, String title) {
        this(id);
        this.title = title;
    }

    public Avatar(String id, String name, String url) {
        this(id);
        this.name = name;
        this.url = url;
        // resizedUrl is computed only here and in setUrl, so it stays null for an avatar whose URL
        // never had the graph prefix.
        if (url != null && url.startsWith("http://graph.facebook.com")) {
            resizeUrl();
        }
    }

    public Avatar(String id, String name, String title, String url) {
        this(id, name, url);
        this.title = title;
    }

    private void resizeUrl() {
        this.resizedUrl = this.url + "?width=100&height=100";
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDisplayUrl() {
        // Precondition: url must be non-null, because startsWith is called on it directly; the
        // two-argument constructor leaves it null.
        return this.url.startsWith("http://graph.facebook.com") ? this.resizedUrl : this.url;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
        if (url != null && url.startsWith("http://graph.facebook.com")) {
            resizeUrl();
        }
    }

    public final String getSizedUrl(int size) {
        // For example, size 48 on a graph URL yields that URL plus ?width=48&height=48. A null or
        // non-graph URL returns the thumbnail instead, which may itself be null.
        return (this.url == null || !this.url.startsWith("http://graph.facebook.com")) ? this.thumbnail : this.url + "?width=" + size + "&height=" + size;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }
}
