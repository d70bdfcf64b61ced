/*
 * Bundles a User with matching data for one card: common events, friends and interests as lists
 * and as counts, follow and messaging flags, a match score, profile text, tags and social handles.
 * Each list and its count have separate setters, so nothing keeps a count equal to its list's
 * size. Lists are stored and returned by reference, so changes made by callers show through on the
 * card.
 */
package com.brilatec.moneytalks.data;

import java.util.ArrayList;

public class UserEventCard{
    private User user;
    private String bio;
    private ArrayList<EventBasic> commonEventsList;
    private ArrayList<User> commonFriendsList;
    /**
     * Interest data exists in three forms, this id list, the commonInterests string and the
     * interestsInCommon count, and each is set separately.
     */
    private ArrayList<String> commonInterestsIds;
    /**
     * These counts default to 0 and are never derived from the lists.
     */
    private int friendsInCommon;
    private int handshakesInEvent;
    private int eventsInCommon;
    private int interestsInCommon;

    private String handshakeId;
    private String commonInterests;
    private boolean isFollowing;
    /**
     * Defaults to false here, whereas User's field of the same name defaults to true; the two are
     * not linked.
     */
    private boolean isAllowingMessaging;
    /**
     * Kept apart from isAllowingMessaging; nothing in this class combines the two flags.
     */
    private boolean currentUserCanMessage;

    /**
     * Stays 0 until setMatchScore runs; no calculation happens here.
     */
    private int matchScore;


    private String title;
    private String company;

    private ArrayList<String> tags;

    private String facebook;
    private String twitter;

    public int getInterestsInCommon() {
        return interestsInCommon;
    }

    public void setInterestsInCommon(int interestsInCommon) {
        this.interestsInCommon = interestsInCommon;
    }

    /**
     * Leaves bio, lists, tags and handles null, counts at 0 and flags false.
     */
    public UserEventCard(User user) {
        this.user = user;
    }

    /**
     * This bio belongs to the card and is separate from anything held inside user.
     */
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
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<User> getCommonFriendsList() {
        return commonFriendsList;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show here.
     */
    public void setCommonFriendsList(ArrayList<User> commonFriends) {
        this.commonFriendsList = commonFriends;
    }

    public ArrayList<EventBasic> getCommonEventsList() {
        return commonEventsList;
    }

    /**
     * Stores the reference as given; a null argument clears the list.
     */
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

    /**
     * This is the card's own follow flag, independent of User.isFollowing on the wrapped user.
     */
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

    /**
     * Keeps the caller's list reference; tags stays null until set.
     */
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

    /**
     * Plain flag with no check against isAllowingMessaging or the wrapped user's settings.
     */
    public void setCurrentUserCanMessage(boolean currentUserCanMessage) {
        this.currentUserCanMessage = currentUserCanMessage;
    }
}
