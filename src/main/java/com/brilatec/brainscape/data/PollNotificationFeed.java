/*
 * A poll notification. It carries the event, poll id and poll name, each filled in through setters
 * after construction.
 */
package com.brilatec.brainscape.data;

/**
 * A poll notification of the older screens.
 */
public class PollNotificationFeed extends NotificationFeed {
    private EventBasic event;
    private String pollId;
    private String pollName;

    /**
     * Only the id and type are taken from the given feed. Its time, text and read flag are not
     * carried over, so they must be set again on this object.
     */
    public PollNotificationFeed(NotificationFeed feed) {
        super(feed.getId(), feed.getType());
    }

    public EventBasic getEvent() {
        return event;
    }

    public String getPollId() {
        return pollId;
    }

    public String getPollName() {
        return pollName;
    }

    public void setEvent(EventBasic event) {
        this.event = event;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public void setPollName(String pollName) {
        this.pollName = pollName;
    }
}
