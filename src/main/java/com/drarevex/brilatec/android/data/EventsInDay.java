/*
 * Pairs one day's date string with the list of basic events on that day, keeping both as given.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The events of one calendar day.
 */
public class EventsInDay implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The date stays a plain string; this class never parses or checks it.
	 */
	private String date;
	private ArrayList<EventBasic> events;

	public EventsInDay(String date, ArrayList<EventBasic> events) {
		this.date = date;
		this.events = events;
	}

	public String getDate() {
		return date;
	}

	public ArrayList<EventBasic> getEvents() {
		return events;
	}
}
