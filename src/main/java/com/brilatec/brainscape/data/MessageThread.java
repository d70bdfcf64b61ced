/*
 * A chat thread holding its messages and participants, both given at construction. The time of the
 * last message, the unread count and the last event's id and name are set afterwards. Until they
 * are set, the strings are null and the count is 0.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chat thread of the older screens: its messages and participants.
 */
public class MessageThread implements Serializable {
    private String id;
    private String timestamp;
    private ArrayList<Message> messages;
    private ArrayList<User> participants;
    private String lastMessageAt;
    private int unreadMessagesCount;
    private String lastEventId;
    private String lastEventName;

    public MessageThread(String id, String timestamp, ArrayList<Message> messages, ArrayList<User> participants) {
        this.id = id;
        this.timestamp = timestamp;
        this.messages = messages;
        this.participants = participants;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds messages changes the
     * thread.
     */
    public ArrayList<Message> getMessages() {
        return messages;
    }

    public ArrayList<User> getParticipants() {
        return participants;
    }

    public String getLastMessageAt() {
        return lastMessageAt;
    }

    /**
     * 0 until setUnreadMessagesCount is called.
     */
    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setLastMessageAt(String lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

    public void setLastEventId(String lastEventId) {
        this.lastEventId = lastEventId;
    }

    public void setLastEventName(String lastEventName) {
        this.lastEventName = lastEventName;
    }
}
