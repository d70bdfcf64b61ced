/*
 * Collects what the app shows about one user alongside another: the User itself, profile text and
 * links, handshake details, counts and lists of shared friends, interests and events, a match
 * score and messaging flags. It is a plain mutable holder. The constructors set only user, plus
 * bio in the second form, and every other field keeps Java's default of null, 0 or false until its
 * setter runs. Nothing links the counts to the lists, so callers must set both to keep them
 * consistent.
 */
package com.drarevex.brilatec.android.data;

import java.util.ArrayList;

public class UserEventCard {
	private User user;
	private String bio;
	private String handshakeId;
	/**
	 * Counts such as this one are stored exactly as given; no check keeps them non-negative.
	 */
	private int handshakesInEvent;
	/**
	 * Independent of commonFriendsList; setting one does not update the other.
	 */
	private int friendsInCommon;
	private int interestsInCommon;
	private String commonInterests;
	private ArrayList<User> commonFriendsList;
	
	/**
	 * Starts false here, while User's own flag of the same name starts true; the two are separate
	 * and never synchronized by this class.
	 */
	private boolean isAllowingMessaging;
	
	/**
	 * Kept apart from isAllowingMessaging; this class does not derive one from the other.
	 */
	private boolean currentUserCanMessage;
	
	private HandshakeStatus handshakeStatus;
	private String facebook;
	private String twitter;
	private String title;
	private ArrayList<String> tags;
	
	private String company;
	
	
	
	
	public int getInterestsInCommon() {
		return interestsInCommon;
	}

	public void setInterestsInCommon(int interestsInCommon) {
		this.interestsInCommon = interestsInCommon;
	}

	public UserEventCard(User user) {
		super();
		this.user = user;
	}

	public UserEventCard(User user, String bio) {
		super();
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

	public HandshakeStatus getHandshakeStatus() {
		return handshakeStatus;
	}

	public void setHandshakeStatus(HandshakeStatus handshaked) {
		this.handshakeStatus = handshaked;
	}

	public int getHandshakesInEvent() {
		return handshakesInEvent;
	}

	public void setHandshakesInEvent(int handshakesInEvent) {
		this.handshakesInEvent = handshakesInEvent;
	}
	private int eventsInCommon;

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
	
	/**
	 * List setters store the caller's ArrayList itself, and getters return that same object, so
	 * changes made through either side show up in this card.
	 */
	private ArrayList<EventBasic> commonEventsList;
	private ArrayList<String> commonInterestsIds;
	/**
	 * Stored as given; this class neither computes nor bounds the score.
	 */
	private int matchScore;
	/**
	 * Separate from isFollowing on the wrapped User; updating one leaves the other as it was.
	 */
	private boolean isFollowing;
	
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

	public boolean isCurrentUserCanMessage() {
		return currentUserCanMessage;
	}

	public void setCurrentUserCanMessage(boolean currentUserCanMessage) {
		this.currentUserCanMessage = currentUserCanMessage;
	}
	
	
}
