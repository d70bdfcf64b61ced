/*
 * A notification. The id and type are fixed at construction and have no setters. Time and text
 * stay null, and read stays false, until their setters are called. The typed notifications build
 * on it by passing an existing feed's id and type to this constructor.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;

/**
 * A notification of the older screens; the typed notifications extend it.
 */
public class NotificationFeed implements Serializable {
    private String id;
    private NotificationFeedType type;
    private String time;
    private String text;
    private boolean read;

    public NotificationFeed(String id, NotificationFeedType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public NotificationFeedType getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    /**
     * False for a new notification until setRead(true).
     */
    public boolean isRead() {
        return read;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
