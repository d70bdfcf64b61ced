/*
 * Holds a user's identity, profile images and two social flags. The constructors chain, each
 * building on the one-argument form that sets the id. When the stored image URL starts with the
 * Facebook Graph prefix, a 100 by 100 small URL is derived from it, and getImageUrl returns that
 * in place of the raw URL. getRawImageUrl always returns the stored value.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = -1668288267338440510L;
	private String id, displayName, userName, imageUrl, largeImageUrl,
			smallImageUrl, email, coverImageUrl;
	/**
	 * Messaging defaults to allowed, and following defaults to false.
	 */
	boolean isFollowing,
			isAllowingMessaging = true;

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

	public User(String id, String username) {
		this(id);
		userName = username;
	}

	/**
	 * Derives smallImageUrl only for Graph-prefixed URLs; a null imageUrl skips the prefix check.
	 */
	public User(String id, String name, String imageUrl) {
		this(id);
		displayName = name;
		this.imageUrl = imageUrl;
		if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com")) {
			setSmallImageUrl();
		}
	}

	public User(String id, String name, String username, String imageUrl) {
		this(id, name, imageUrl);
		this.userName = username;
	}

	private void setSmallImageUrl() {
		smallImageUrl = imageUrl + "?width=100&height=100";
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
		displayName = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * For a Graph URL U, returns U plus ?width=100&height=100 as built by setSmallImageUrl;
	 * otherwise returns the stored URL, which may be null.
	 */
	public String getImageUrl() {
		return (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com") ? smallImageUrl
				: imageUrl);
	}

	public String getRawImageUrl() {
		return imageUrl;
	}

	/**
	 * A non-Graph URL leaves any earlier smallImageUrl in place, but getImageUrl no longer returns
	 * it because the prefix test fails.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com")) {
			setSmallImageUrl();
		}
	}

	/**
	 * For a Graph URL U and width 200, returns U?width=200&height=200. For any other URL the width
	 * is ignored and largeImageUrl is returned.
	 */
	public String getLargeImageUrl(int width) {
		return (imageUrl != null && imageUrl
				.startsWith("http://graph.facebook.com")) ? imageUrl
				+ "?width=" + width + "&height=" + width : largeImageUrl;
	}

	public String getLargeImageUrl() {
		return largeImageUrl;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}

	/**
	 * Returns the display name, or null if it was never set.
	 */
	@Override
	public String toString() {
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
