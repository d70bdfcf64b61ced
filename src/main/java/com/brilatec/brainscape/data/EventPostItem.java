/*
 * Holds one feed entry for an event: a post, announcement, check-in or poll, tagged by feedType.
 * Each of the four constructors fills a different subset of fields and leaves the rest null, zero
 * or false. Images, post type, session details and the second user are added afterwards through
 * setters. Poll entries carry a name, a description, a total hit count and a list of PollAnswer
 * objects. The class is Serializable, and so are the User and PollAnswer classes it refers to, so
 * the whole object graph can be written to a stream.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;
import java.util.ArrayList;

public class EventPostItem implements Serializable {
	/**
	 * Fixed stream version; changing it makes previously serialized items fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2609199946010987329L;
	private String id, name, description;
	private String image;
	private String feedText;
	private String time;
    private int hitsCount;
    private EventPostType feedType;
	private User owner;
	private PostType postType;
	private String imageSmall, imageLarge;
	private ArrayList<PollAnswer> answers;
	/**
	 * False until setAnsweredByMe runs; no constructor sets it.
	 */
	private boolean answeredByMe;
	private User secondUser;
	private String sessionId;
	private String sessionName;

	/**
	 * Leaves owner, name, description and answers null and hitsCount zero.
	 */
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
	 * The only constructor that sets no feedType, so getFeedType returns null until setFeedType is
	 * called.
	 */
	public EventPostItem(String id, User owner, String feedText, String time) {
		this.id = id;
		this.owner = owner;
		this.feedText = feedText;
		this.time = time;
	}
	
	/**
	 * Poll-style constructor: owner and feedText stay null. answers is stored as given, not
	 * copied, so later changes to the caller's list show through getAnswers.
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
	
	/**
	 * Returns the stored list itself, or null when a constructor other than the poll one was used.
	 */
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
