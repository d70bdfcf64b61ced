/*
 * Groups the users someone shook hands with under the event where it happened, together with that
 * event's id, name and image.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The handshakes a user made at one event.
 */
public class EventHandshakes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eventId;
	private String eventName;
	private String eventImage;
	/**
	 * The list is stored as passed, not copied, so later changes by the caller show through
	 * getHandshakes.
	 */
	private ArrayList<User> handshakes;

	public EventHandshakes(String eventId, String eventName, String eventImage, ArrayList<User> handshakes) {
		this.eventId = eventId;
		this.eventName = eventName;
		this.eventImage = eventImage;
		this.handshakes = handshakes;
	}

	public String getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventImage() {
		return eventImage;
	}

	public ArrayList<User> getHandshakes() {
		return handshakes;
	}
}
