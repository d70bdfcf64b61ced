/*
 * A feed entry for an event poll: it copies the base entry's fields, then takes the event, poll id
 * and poll name through setters.
 */
package com.brilatec.moneytalks.data;

/**
 * A notification about a poll of an event.
 */
public class PollNotificationFeed extends NotificationFeed {
	private EventBasic event;
	private String pollId;
	private String pollName;

	/**
	 * The poll fields stay null until they are set.
	 */
	public PollNotificationFeed(NotificationFeed feed) {
		super(feed);
	}

	public EventBasic getEvent() {
		return event;
	}

	public void setEvent(EventBasic event) {
		this.event = event;
	}

	public String getPollId() {
		return pollId;
	}

	public void setPollId(String pollId) {
		this.pollId = pollId;
	}

	public String getPollName() {
		return pollName;
	}

	public void setPollName(String pollName) {
		this.pollName = pollName;
	}
}
