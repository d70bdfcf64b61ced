/*
 * A chat message. The constructor fixes its id, text, type, timestamp and sender. The event id,
 * event name, readers list and retry flag are filled in afterwards through setters. Until then the
 * strings and list are null and retry is false. Only the text, type, sender, event name and retry
 * flag can be read back.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chat message of the older screens.
 */
public class Message implements Serializable {
    private String id;
    private String text;
    private int type;
    private String timestamp;
    private String senderId;
    private String eventId;
    private String eventName;
    private ArrayList<String> readBy;
    private boolean retry;

    public Message(String id, String text, int type, String timestamp, String senderId) {
        this.id = id;
        this.text = text;
        this.type = type;
        this.timestamp = timestamp;
        this.senderId = senderId;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * False unless setRetry(true) was called.
     */
    public boolean isRetry() {
        return retry;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setReadBy(ArrayList<String> readBy) {
        this.readBy = readBy;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
