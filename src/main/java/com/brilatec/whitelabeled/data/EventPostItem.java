/*
 * Serializable feed post tagged with an EventPostType, plus a separate PostType that only a setter
 * fills. Each constructor fills a different subset of fields. The first two set text, time and
 * feed type, and the second also sets the owner. The third sets owner, text and time but leaves
 * feedType null. The last sets name, description, hit count, answers and feed type. Fields a
 * constructor skips stay null, zero or false until a setter runs.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;
import java.util.ArrayList;

public class EventPostItem implements Serializable {
    private final static long serialVersionUID = -2609199946010987329L;

    /**
     * time is held as a String and is never parsed here.
     */
    private String id, name, description, time, feedText, image, imageSmall, imageLarge;
    private String sessionId;
    private String sessionName;
    private int hitsCount;
    /**
     * secondUser is set only through setSecondUser; no constructor takes it.
     */
    private User owner, secondUser;
    private EventPostType feedType;
    private PostType postType;
    /**
     * No setter exists, so only the last constructor fills this; posts built any other way return
     * null from getAnswers.
     */
    private ArrayList<PollAnswer> answers;
    /**
     * False under every constructor; only setAnsweredByMe changes it.
     */
    private boolean answeredByMe;

    public EventPostItem(String id, String feedText, String time, EventPostType feedType) {
        this.id = id;
        this.feedText = feedText;
        this.time = time;
        this.feedType = feedType;
    }

    public EventPostItem(String id, User owner, String feedText, String time, EventPostType feedType) {
        this.id = id;
        this.owner = owner;
        this.feedText = feedText;
        this.time = time;
        this.feedType = feedType;
    }

    /**
     * feedType stays null here, so callers of getFeedType must handle null.
     */
    public EventPostItem(String id, User owner, String feedText, String time) {
        this.id = id;
        this.owner = owner;
        this.feedText = feedText;
        this.time = time;
    }

    /**
     * The only way to set name, description and hitsCount, which have getters but no setters.
     */
    public EventPostItem(String id, String name, String description, int hitsCount, String time, ArrayList<PollAnswer> answers, EventPostType feedType) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.hitsCount = hitsCount;
        this.time = time;
        this.answers = answers;
        this.feedType = feedType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getHitsCount() {
        return hitsCount;
    }

    public ArrayList<PollAnswer> getAnswers() {
        return answers;
    }

    public boolean isAnsweredByMe() {
        return answeredByMe;
    }

    public void setAnsweredByMe(boolean answeredByMe) {
        this.answeredByMe = answeredByMe;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public String getFeedText() {
        return feedText;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public EventPostType getFeedType() {
        return feedType;
    }

    public void setFeedType(EventPostType feedType) {
        this.feedType = feedType;
    }

    public PostType getPostType() {
        return postType;
    }

    public void setPostType(PostType postType) {
        this.postType = postType;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public User getSecondUser() {
        return secondUser;
    }

    public void setSecondUser(User secondUser) {
        this.secondUser = secondUser;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }
}
