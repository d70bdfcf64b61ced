/*
 * UserEventCard pairs a User with what is known about that person relative to the current user.
 * This covers company, title, bio, social handles, tags, the shared friends, events and interests,
 * a match score and counts, and messaging and following flags. Every value is supplied from
 * outside through the constructors and setters. The class computes nothing, and its counts are not
 * kept in step with the list sizes.
 */
package com.brilatec.whitelabeled.data;

import java.util.ArrayList;

public class UserEventCard {
	private User user;
	/**
	 * All of these start null; only bio can be given at construction.
	 */
	private String company, title, bio, facebook, twitter, commonInterests;
	/**
	 * Setters store the passed list itself and getters return that same list, so changes a caller
	 * makes to it show up in the card. The lists are null until set.
	 */
	private ArrayList<User> commonFriendsList;
	private ArrayList<EventBasic> commonEventsList;
	private ArrayList<String> commonInterestsIds, tags;
	/**
	 * Each count and matchScore stays 0 until set. For example, friendsInCommon is not derived
	 * from commonFriendsList, so the two can differ.
	 */
	private int matchScore, friendsInCommon, eventsInCommon, handshakesInEvent, interestsInCommon;

	public int getInterestsInCommon() {
		return interestsInCommon;
	}

	public void setInterestsInCommon(int interestsInCommon) {
		this.interestsInCommon = interestsInCommon;
	}

	/**
	 * This flag is separate from the wrapped User's isFollowing; setting one does not change the
	 * other.
	 */
	private boolean isFollowing;
	/**
	 * Unlike User, where messaging defaults to true, isAllowingMessaging here defaults to false.
	 * currentUserCanMessage is also false until a caller sets it.
	 */
	private boolean isAllowingMessaging, currentUserCanMessage;

	// The handshake id between this user and the current user
	private String handshakeId;

	/**
	 * Only the user is stored; every other field keeps its default until its setter is called.
	 */
	public UserEventCard(User user) {
		this.user = user;
	}

	public UserEventCard(User user, String bio) {
		this.user = user;
		this.bio = bio;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public int getFriendsInCommon() {
		return friendsInCommon;
	}

	public void setFriendsInCommon(int friendsInCommon) {
		this.friendsInCommon = friendsInCommon;
	}

	public int getHandshakesInEvent() {
		return handshakesInEvent;
	}

	public void setHandshakesInEvent(int handshakesInEvent) {
		this.handshakesInEvent = handshakesInEvent;
	}

	public int getEventsInCommon() {
		return eventsInCommon;
	}

	public void setEventsInCommon(int eventsInCommon) {
		this.eventsInCommon = eventsInCommon;
	}

	public String getHandshakeId() {
		return handshakeId;
	}

	public void setHandshakeId(String handshakeId) {
		this.handshakeId = handshakeId;
	}

	/**
	 * This string and commonInterestsIds are set independently; neither is built from the other in
	 * this class.
	 */
	public String getCommonInterests() {
		return commonInterests;
	}

	public void setCommonInterests(String commonInterests) {
		this.commonInterests = commonInterests;
	}

	public ArrayList<User> getCommonFriendsList() {
		return commonFriendsList;
	}

	public void setCommonFriendsList(ArrayList<User> commonFriends) {
		this.commonFriendsList = commonFriends;
	}

	public ArrayList<EventBasic> getCommonEventsList() {
		return commonEventsList;
	}

	public void setCommonEventsList(ArrayList<EventBasic> commonEventsList) {
		this.commonEventsList = commonEventsList;
	}

	public int getMatchScore() {
		return matchScore;
	}

	public void setMatchScore(int matchScore) {
		this.matchScore = matchScore;
	}

	public ArrayList<String> getCommonInterestsIds() {
		return commonInterestsIds;
	}

	public void setCommonInterestsIds(ArrayList<String> commonInterestsIds) {
		this.commonInterestsIds = commonInterestsIds;
	}

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public boolean isAllowingMessaging() {
		return isAllowingMessaging;
	}

	public void setAllowingMessaging(boolean isAllowingMessaging) {
		this.isAllowingMessaging = isAllowingMessaging;
	}

	/**
	 * Returns only the stored flag and does not check isAllowingMessaging or the User's own
	 * setting.
	 */
	public boolean isCurrentUserCanMessage() {
		return currentUserCanMessage;
	}

	public void setCurrentUserCanMessage(boolean currentUserCanMessage) {
		this.currentUserCanMessage = currentUserCanMessage;
	}
}
