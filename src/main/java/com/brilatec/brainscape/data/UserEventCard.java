/*
 * Collects data about one user in an event context: the User itself, counts of shared friends,
 * events, interests and handshakes, a match score, social accounts, job details, tags, and the
 * lists behind some of the counts. It is a plain mutable holder with no logic. Apart from the user
 * and bio taken by the constructors, every field is set through setters. Unlike User, it does not
 * implement Serializable.
 */
package com.brilatec.brainscape.data;

import java.util.ArrayList;

public class UserEventCard {
	private User user;
	private int handshakesInEvent;
    private int eventsInCommon;
    private int interestsInCommon;
    /**
     * Kept separate from isAllowingMessaging below; the two flags are set independently, and
     * nothing derives one from the other.
     */
    private boolean currentUserCanMessage;
	/**
	 * The counts are stored independently of commonFriendsList, commonEventsList and
	 * commonInterestsIds; nothing keeps a count equal to its list's size.
	 */
	private int friendsInCommon;
	private int matchScore;
	private String handshakeId;
	private String bio;
	/**
	 * commonInterests is a single string, separate from the commonInterestsIds list, and the two
	 * are not kept in sync here.
	 */
	private String commonInterests, twitter, facebook, title, company, linkedinAccount;
	private ArrayList<User> commonFriendsList;
	private ArrayList<EventBasic> commonEventsList;
	private ArrayList<String> commonInterestsIds;
	/**
	 * These are separate from the same-named flags on User: isAllowingMessaging here defaults to
	 * false, whereas User's defaults to true.
	 */
	private boolean isFollowing, isAllowingMessaging;
	private ArrayList<String> tags;

	public String getLinkedinAccount() {
		return linkedinAccount;
	}

	public void setLinkedinAccount(String linkedinAccount) {
		this.linkedinAccount = linkedinAccount;
	}

	public int getInterestsInCommon() {
		return interestsInCommon;
	}

	public void setInterestsInCommon(int interestsInCommon) {
		this.interestsInCommon = interestsInCommon;
	}

	/**
	 * Leaves bio and every other field null, zero or false.
	 */
	public UserEventCard(User user){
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

	public String getCommonInterests() {
		return commonInterests;
	}

	public void setCommonInterests(String commonInterests) {
		this.commonInterests = commonInterests;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller affect this card; it is null
	 * if never set.
	 */
	public ArrayList<User> getCommonFriendsList() {
		return commonFriendsList;
	}

	public void setCommonFriendsList(ArrayList<User> commonFriendsList) {
		this.commonFriendsList = commonFriendsList;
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
	 * Reflects only what setCurrentUserCanMessage stored, false by default; nothing here checks it
	 * against the User's own messaging flag.
	 */
	public boolean isCurrentUserCanMessage() {
		return currentUserCanMessage;
	}

	public void setCurrentUserCanMessage(boolean currentUserCanMessage) {
		this.currentUserCanMessage = currentUserCanMessage;
	}
}
