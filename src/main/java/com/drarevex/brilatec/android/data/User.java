/*
 * Holds a user's profile data: id, names, email, image URLs and two flags for following and
 * messaging. The constructors chain from the four-argument form down to the no-argument one, and
 * each level adds fields. Image URLs that start with the Facebook Graph prefix are treated
 * specially: a 100-pixel variant is derived when the URL is set, and the large-image getter
 * appends size parameters instead of using the stored value.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;

public class User implements Serializable {
	
	/**
	 * Pins the version of the serialized form, so saved or passed instances stay readable while
	 * this id is unchanged.
	 */
	private static final long serialVersionUID = -1668288267338440510L;
	private String smallImageUrl;

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	boolean isFollowing;
	
	
	private String coverImageUrl;
	
	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}
	private String largeImageUrl;
	private String id;
	private String userName;
	private String displayName;
	private String imageUrl;

	public User() {
		super();
	}

	public User(String id) {
		this();
		this.id = id;
	}

	public User(String id, String userName) {
		this(id);
		this.userName=userName;
	}

	public User(String id, String displayName, String imageUrl) {
		this(id);
		this.displayName = displayName;
		this.imageUrl = imageUrl;
		// Only Graph URLs get the derived small URL; for any other URL, smallImageUrl keeps
		// whatever value it already had.
		if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com"))
			setSmallImageUrl();


	}

	public User(String id, String displayName,String userName, String imageUrl) {
		this(id, displayName, imageUrl);
		this.userName=userName;
	}
	
	
	private void setSmallImageUrl() {
		this.smallImageUrl = imageUrl + "?width=100&height=100";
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

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImageUrl() {
		// The prefix is checked again here, so after setImageUrl switches to a non-Graph URL, an
		// old smallImageUrl is never returned.
		return this.imageUrl != null && this.imageUrl.startsWith("http://graph.facebook.com")? this.smallImageUrl : this.imageUrl;
	}
	public String getRawImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		if (imageUrl != null && imageUrl.startsWith("http://graph.facebook.com"))
			setSmallImageUrl();
	}

	public String getLargeImageUrl(int resolution) {
		// For a Graph URL the size comes from resolution; for example, 400 appends
		// "?width=400&height=400". Otherwise the stored largeImageUrl is returned, which is null
		// until setLargeImageUrl is called.
		return this.imageUrl != null && this.imageUrl.startsWith("http://graph.facebook.com")? this.imageUrl + "?width=" + resolution+"&height="+resolution : this.largeImageUrl;
	}

	public String getLargeImageUrl() {
		return this.largeImageUrl;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		this.largeImageUrl = largeImageUrl;
	}


	@Override
	public String toString()
	{
		return this.displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	private String email;


	public boolean isAllowingMessaging() {
		return isAllowingMessaging;
	}


	public void setAllowingMessaging(boolean isAllowingMessaging) {
		this.isAllowingMessaging = isAllowingMessaging;
	}
	/**
	 * Defaults to true, unlike the matching flag in UserEventCard, which starts false.
	 */
	boolean isAllowingMessaging=true;
	
	
	
}
