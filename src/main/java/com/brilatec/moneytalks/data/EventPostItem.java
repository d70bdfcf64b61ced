/*
 * Serializable model of one post in an event feed, holding plain text posts, posts with an owner,
 * and polls in one class. Each constructor fills a different subset of fields and leaves the rest
 * null, zero or false. The poll fields name, description, hitsCount and answers have getters but
 * no setters, so only the poll constructor sets them. Images, post type, a second user and session
 * details are filled afterwards through setters.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;
import java.util.ArrayList;

public class EventPostItem implements Serializable {
	
	
	private static final long serialVersionUID = -2609199946010987329L;

	private String id;
	
	private String name; //poll
	private String description; //poll
	private int hitsCount; //poll
	private ArrayList<PollAnswer> answers; //poll
	/**
	 * No constructor sets this, so it stays false until setAnsweredByMe is called.
	 */
	private boolean answeredByMe; 
	
	private String image;
	private String imageSmall;
	private String imageLarge;
	
	private User owner;
	private String feedText;
	/**
	 * Kept as the text it was given, and nothing here parses or formats it.
	 */
	private String time;
	private EventPostType feedType;
	
	/**
	 * Separate from feedType, and set only through setPostType.
	 */
	private PostType postType;
	
	private User secondUser;
	private String sessionId;
	private String sessionName;
	
	
	public EventPostItem(String id, String feedText, String time, EventPostType feedType) {
		this.id = id;
		this.feedText = feedText;
		this.time = time;
		this.feedType = feedType;
	}
	

	public EventPostItem(String id, User owner, String feedText, String time,
			EventPostType feedType) {

		this.id = id;
		this.owner = owner;
		this.feedText = feedText;
		this.time = time;
		this.feedType = feedType;
	}

	
	
	/**
	 * Leaves feedType null, unlike the other constructors.
	 */
	public EventPostItem(String id, User owner, String feedText, String time) {

		this.id = id;
		this.owner = owner;
		this.feedText = feedText;
		this.time = time;
		
	}

	/**
	 * Poll constructor. It sets no owner, so getOwner returns null unless setOwner is called.
	 */
	public EventPostItem(String id, String name, String description,
			int hitsCount, String time, ArrayList<PollAnswer> answers, EventPostType feedType) {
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
