/*
 * Holds a poll's id, name, description, vote count, date and answers, with a user and an image
 * added through setters.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A poll of an event with its answers.
 */
public class PollQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String description;
	/**
	 * votes is a single total given at construction; nothing here recomputes it from the answers.
	 */
	private int votes;
	private String date;
	private ArrayList<PollAnswer> answers;
	private User user;
	private String image;

	public PollQuestion(String id, String name, String description, int votes, String date, ArrayList<PollAnswer> answers) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.votes = votes;
		this.date = date;
		this.answers = answers;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
