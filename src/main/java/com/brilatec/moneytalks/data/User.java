/*
 * Serializable user profile holding names, email, follow and messaging flags, and several image
 * URLs. When a picture URL starts with the Facebook Graph prefix checked in code, setImageUrl and
 * the three-argument constructor precompute a 100 by 100 variant, and getImageUrl returns that
 * variant instead of the raw URL. getLargeImageUrl(int) builds a sized Graph variant on demand,
 * and other URLs pass through unchanged.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;

public class User implements Serializable {

    private static final long serialVersionUID = -1668288267338440510L;

    private String id;
    private String displayName;
    private String userName;
    private String imageUrl;
    private String smallImageUrl;
    private String largeImageUrl;
    private String email;
    private String coverImageUrl;
    boolean isFollowing;
    /**
     * Messaging is allowed by default, while isFollowing defaults to false.
     */
    boolean isAllowingMessaging = true;

    public User() {
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public User(String id) {
        this();
        this.id = id;
    }

    /**
     * Sets userName only; displayName and imageUrl stay null.
     */
    public User(String id, String username) {
        this(id);
        userName = username;
    }

    /**
     * Runs this(id) first, then derives smallImageUrl only for a Graph URL; otherwise
     * smallImageUrl stays null.
     */
    public User(String id, String name, String imageUrl) {
        this(id);
        this.displayName = name;
        this.imageUrl = imageUrl;

        if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com")) {
            setSmallImageUrl();
        }
    }

    /**
     * Delegates to the three-argument constructor so the small-image rule still applies, then sets
     * userName.
     */
    public User(String id, String name, String username, String imageUrl) {
        this(id, name, imageUrl);
        userName = username;
    }

    private void setSmallImageUrl() {
        // Appends width=100 and height=100 as a query string to the raw imageUrl.
        smallImageUrl = imageUrl + "?width=100" + "&height=100";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageUrl() {
        // For a Graph URL this returns the 100-pixel variant computed when the URL was set;
        // getRawImageUrl gives the unmodified value.
        return imageUrl != null && imageUrl.startsWith("http://graph.facebook.com") ? smallImageUrl : imageUrl;
    }

	public String getRawImageUrl(){
		return imageUrl;
	}

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // Refreshes smallImageUrl only for a Graph URL. Setting a non-Graph URL leaves an earlier
        // smallImageUrl in place, but getImageUrl then ignores it.
        if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com")) {
            setSmallImageUrl();
        }
    }

    public String getLargeImageUrl(int width) {
        // Example: width 300 on a Graph URL appends ?width=300&height=300. For any other URL the
        // width is ignored and largeImageUrl is returned, which may be null.
        return (imageUrl != null) && imageUrl.startsWith("http://graph.facebook.com") ? imageUrl + "?width=" + width
                + "&height=" + width : largeImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    @Override
    public String toString() {
        // Returns displayName, so a User built from an id alone prints as null.
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAllowingMessaging() {
        return isAllowingMessaging;
    }

    public void setAllowingMessaging(boolean isAllowingMessaging) {
        this.isAllowingMessaging = isAllowingMessaging;
    }

}
