package com.brilatec.brainscape.util;

import com.brilatec.brainscape.model.Agenda;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.Ticker;
import com.brilatec.brainscape.model.TimeSlot;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON objects into the newer model objects, read as JSONParser reads them for
 * the older data objects. Fields read with get* are required and throw JSONException when missing.
 */
public final class JsonMapper {

    private JsonMapper() {
    }

    /**
     * A user: displayName goes to the name, username to the title, avatar to the url, avatarLarge
     * to the thumbnail, coverImage to the label and email to the subtitle (as EditProfileRequest
     * maps the same fields).
     */
    public static Avatar parseUser(JSONObject userObject) throws JSONException {
        Avatar user = new Avatar(userObject.getString("id"), userObject.getString("displayName"),
                userObject.getString("username"), userObject.getString("avatar").replace("\\/", "/"));
        user.setThumbnail(userObject.optString("avatarLarge").replace("\\/", "/"));
        user.setLabel(userObject.optString("coverImage").replace("\\/", "/"));
        user.setSubtitle(userObject.optString("email"));
        user.setUsername(userObject.getString("username"));
        user.setEmail(userObject.optString("email"));
        return user;
    }

    /**
     * An agenda session: the id goes to the name, the name to the description, the like count to
     * maxAttendees, hasLiked to open, hasBookmarked to featured, the description to the tag and the
     * location to the category. "from" and "to" are "yyyy-MM-dd HH:mm".
     */
    public static Event2 parseEvent(JSONObject sessionObject) throws JSONException {
        ServerSessionDateFormat formatter = new ServerSessionDateFormat();
        Date startDate;
        Date endDate;
        try {
            startDate = formatter.parse(sessionObject.getString("from"));
            endDate = formatter.parse(sessionObject.getString("to"));
        } catch (ParseException e) {
            throw new JSONException(e.getMessage());
        }
        Event2 session = new Event2(sessionObject.getString("id"), sessionObject.getString("name"), startDate, endDate,
                sessionObject.optInt("likesCount"), sessionObject.optBoolean("hasLiked"),
                sessionObject.optBoolean("hasBookmarked"));
        session.setTag(sessionObject.optString("description"));
        session.setCategory(sessionObject.optString("location"));
        return session;
    }

    /**
     * A small event object (id, name, image), as in notifications and an attendee's common events.
     */
    public static TimeSlot parseSponsor(JSONObject eventObject) throws JSONException {
        TimeSlot event = new TimeSlot(eventObject.getString("id"), eventObject.getString("name"));
        event.setName(eventObject.getString("name"));
        event.setLabel(eventObject.optString("image").replace("\\/", "/"));
        return event;
    }

    /**
     * A message thread: its id goes to the name, createdAt to the description, the messages to the
     * sessions (Ticker: id, text, type, timestamp, senderId; readBy to pending), the participants to
     * the attendees (visible when they allow messaging), unreadMessagesCount to the count,
     * lastMessageAt to the date and the last event's id and name to the venue and title.
     */
    public static Agenda parseConversation(JSONObject threadObject) throws JSONException {
        JSONArray participantsArray = threadObject.getJSONArray("participants");
        ArrayList<Avatar> participants = new ArrayList<>();
        for (int i = 0; i < participantsArray.length(); i++) {
            JSONObject part = participantsArray.getJSONObject(i);
            Avatar user = new Avatar(part.getString("id"), part.getString("displayName"),
                    part.getString("avatar").replace("\\/", "/"));
            user.setVisible(part.optBoolean("isAllowingMessaging", true));
            participants.add(user);
        }
        JSONArray messagesArray = threadObject.getJSONArray("messages");
        ArrayList<Ticker> messages = new ArrayList<>();
        for (int i = 0; i < messagesArray.length(); i++) {
            JSONObject messageObject = messagesArray.getJSONObject(i);
            Ticker message = new Ticker(messageObject.getString("id"), messageObject.getString("text"),
                    messageObject.getInt("type"), messageObject.getString("timestamp"), messageObject.getString("senderId"));
            ArrayList<String> readBy = new ArrayList<>();
            JSONArray readByArray = messageObject.optJSONArray("readBy");
            for (int j = 0; readByArray != null && j < readByArray.length(); j++) {
                readBy.add(readByArray.getString(j));
            }
            message.setPending(readBy);
            messages.add(message);
        }
        Agenda thread = new Agenda(threadObject.getString("id"), threadObject.optString("createdAt"), messages, participants);
        thread.setCount(threadObject.optInt("unreadMessagesCount"));
        thread.setDate(threadObject.optString("lastMessageAt"));
        JSONObject lastEvent = threadObject.optJSONObject("lastEvent");
        if (lastEvent != null) {
            thread.setVenue(lastEvent.optString("id"));
            thread.setTitle(lastEvent.optString("name"));
        }
        return thread;
    }
}
