/*
 * One item posted inside an event, such as a plain post, announcement, check-in or poll. It
 * carries an owner, text, a time string, images and an optional session reference. Four
 * constructors cover the shapes: id and text with a type; the same with an owner; owner and
 * message with no type; and a poll with name, description, vote count and answers. Fields a
 * constructor does not take stay null, false or 0. All fields except name, description, hitsCount
 * and answers can be changed later through setters.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class EventPostItem implements Serializable {
	private static final long serialVersionUID = -2609199946010987329L;

	private String name;
	private String description;
	/**
	 * Filled only from the poll constructor's voteCount argument and has no setter.
	 */
	private int hitsCount;
	/**
	 * Poll answers, stored by reference; null for items built by the non-poll constructors.
	 */
	private ArrayList<PollAnswer> answers;
	private boolean answeredByMe;

	private String image;

	private String id;

	private User owner;

	private String feedText;

	/**
	 * feedType and postType are independent. Most constructors set feedType, while postType
	 * changes only through setPostType.
	 */
	private EventPostType feedType;
	private PostType postType;

	private String imageSmall;
	private String imageLarge;

	private User secondUser;

	private String sessionId;
	private String sessionName;

	/**
	 * Kept as the text passed in and never parsed.
	 */
	private String time;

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

	public void setFeedType(EventPostType type) {
		this.feedType = type;
	}

	public PostType getPostType() {
		return postType;
	}

	public void setPostType(PostType type) {
		this.postType = type;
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

	public EventPostItem(String id, String feedText, String time,
			EventPostType type) {
		this.id = id;
		this.feedText = feedText;
		this.time = time;
		this.feedType = type;
	}

	public EventPostItem(String id, User user, String feedText, String time,
			EventPostType type) {
		this.id = id;
		this.owner = user;
		this.feedText = feedText;
		this.time = time;
		this.feedType = type;

	}

	/**
	 * feedType stays null with this constructor.
	 */
	public EventPostItem(String id, User user, String msg, String time) {

		this.id = id;
		this.owner = user;
		this.feedText = msg;
		this.time = time;

	}

	/**
	 * Poll form: no owner is set, and feedType is whatever is passed rather than forced to POLL.
	 */
	public EventPostItem(String id, String name, String description,
			int voteCount, String time, ArrayList<PollAnswer> ans,
			EventPostType type) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.hitsCount = voteCount;
		this.time = time;
		this.answers = ans;
		this.feedType = type;
	}

}
