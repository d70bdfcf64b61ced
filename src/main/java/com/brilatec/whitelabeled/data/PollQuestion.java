/*
 * Carries a poll as received: the constructor fills id, name, description, count, date and
 * answers, while image and user stay null until their setters run. The answers list is stored by
 * reference, so later changes the caller makes to it show here.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A poll posted to the event: its question, answers, author and optional image.
 */
public class PollQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	private int count;
	private String date;
	private ArrayList<PollAnswer> answers;
	private String image;
	private User user;

	public PollQuestion(String id, String name, String description, int count, String date,
			ArrayList<PollAnswer> answers) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.count = count;
		this.date = date;
		this.answers = answers;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
