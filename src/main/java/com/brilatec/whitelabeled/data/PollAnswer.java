package com.brilatec.whitelabeled.data;

import java.io.Serializable;

/**
 * This class is used to contain the data of the poll's choices.
 */
public class PollAnswer implements Serializable{
	private static final long serialVersionUID = 1530901960342685204L;

	
	private String id,name;
	/**
	 * percentage is stored as passed in; nothing here derives it from hitsCount.
	 */
	private int hitsCount,percentage;
	/**
	 * chosenByMe is not set by the constructor, so it stays false until setChosenByMe is called.
	 */
	private boolean chosenByMe;
	
	/**
	 * Initializes the poll's choice
	 * @param id 
	 * @param name
	 * @param hitsCount
	 * @param percentage
	 */
	public PollAnswer(String id,String name,int hitsCount,int percentage) {
		this.id=id;
		this.name=name;
		this.hitsCount=hitsCount;
		this.percentage=percentage;
	}
	
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public int getHitsCount() {
		return hitsCount;
	}
	
	public int getPercentage() {
		return percentage;
	}
	
	public boolean isChosenByMe() {
		return chosenByMe;
	}
	
	public void setChosenByMe(boolean chosenByMe) {
		this.chosenByMe = chosenByMe;
	}
}
