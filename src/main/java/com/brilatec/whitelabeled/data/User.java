/*
 * User is a serializable user profile holding ids, names, image URLs and two flags. Its
 * constructors chain so that each one sets id first. Image URLs that begin with the
 * graph.facebook.com prefix get a 100x100 variant. That variant is built whenever the image URL is
 * set, and getImageUrl returns it in place of the raw URL. getLargeImageUrl(int) builds a sized
 * URL for such links and falls back to the stored largeImageUrl for all others.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = -1668288267338440510L;
	/**
	 * The initializer runs for every constructor, so a new User allows messaging (true) and is not
	 * following (false).
	 */
	boolean isFollowing, isAllowingMessaging = true;

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	private String id;
	private String displayName;
	private String userName;
	private String imageUrl;
	private String smallImageUrl;
	private String largeImageUrl;
	private String coverImageUrl;
	private String email;

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public User() {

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
	 * smallImageUrl is derived here only for URLs with the graph prefix; for any other or null URL
	 * it stays null.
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
		userName = username;
	}

	private void setSmallImageUrl() {
		String qStr = "?width=100&height=100";
		smallImageUrl = imageUrl + qStr;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setDisplayName(String name) {
		this.displayName = name;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		// For graph-prefixed URLs this returns the 100x100 variant built by setSmallImageUrl, not
		// the stored URL; getRawImageUrl gives the unmodified value.
		if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com")) {
			return smallImageUrl;
		}
		return imageUrl;
	}

	public String getRawImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		// The small variant is rebuilt only for graph-prefixed URLs. For other URLs the old
		// smallImageUrl is kept, but getImageUrl then ignores it and returns imageUrl.
		this.imageUrl = imageUrl;
		if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com")) {
			setSmallImageUrl();
		}

	}

	/**
	 * The same width is used for both dimensions, so 300 yields "?width=300&height=300". For
	 * non-graph URLs the separately stored largeImageUrl is returned, which is null until set.
	 */
	public String getLargeImageUrl(int width) {
		if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com")) {
			String qStr = "?width=" + width + "&height=" + width;
			return imageUrl + qStr;
		}

		return largeImageUrl;
	}

	/**
	 * @return the largeImageUrl
	 */
	public String getLargeImageUrl() {

		return largeImageUrl;
	}

	/**
	 * @param largeImageUrl
	 *            the largeImageUrl to set
	 */
	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;

	}

	/**
	 * Returns displayName, which is null when the object was built with a constructor that does
	 * not take a name.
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
