package com.brilatec.moneytalks.support;

import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.model.ScheduledTask;
import com.brilatec.moneytalks.model.Section;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.util.ServerSessionDateFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON objects into the newer model objects, reading the same fields
 * util.JSONParser reads for the older data objects. Fields read with get* are required and throw
 * JSONException when missing.
 */
public final class JsonParser {

	private JsonParser() {
	}

	/**
	 * A user: username, displayName (the name) and avatar (the photo); avatarLarge goes to the
	 * thumb photo, as EditProfile stores them, and isAllowingMessaging (true when absent).
	 */
	public static User parseUser(JSONObject userObject) throws JSONException {
		User user = new User(userObject.getString("id"), userObject.getString("username"),
				userObject.getString("displayName"), userObject.getString("avatar").replace("\\/", "/"));
		user.setThumbPhotoUrl(userObject.optString("avatarLarge").replace("\\/", "/"));
		user.setCoverImage(userObject.optString("coverImage").replace("\\/", "/"));
		user.setEmail(userObject.optString("email"));
		user.setAllowingMessaging(userObject.optBoolean("isAllowingMessaging", true));
		return user;
	}

	/**
	 * A small event object (id, name, image), as in notifications and an attendee's events.
	 */
	public static Event parseEvent(JSONObject eventObject) throws JSONException {
		Event event = new Event(eventObject.getString("id"), eventObject.getString("name"));
		event.setImageUrl(eventObject.optString("image").replace("\\/", "/"));
		return event;
	}

	/**
	 * An agenda session: the id and the name go to the event id and owner id (the name also to the
	 * session name), the like count to the duration, hasLiked to all-day, hasBookmarked to
	 * published, the description to the location and the location to the title (as
	 * SessionDetailsActivity shows them). "from" and "to" are "yyyy-MM-dd HH:mm".
	 */
	public static EventSchedule parseEventItem(JSONObject sessionObject) throws JSONException, ParseException {
		ServerSessionDateFormat formatter = new ServerSessionDateFormat();
		Date startDate = formatter.parse(sessionObject.getString("from"));
		Date endDate = formatter.parse(sessionObject.getString("to"));
		EventSchedule session = new EventSchedule(sessionObject.getString("id"), sessionObject.getString("name"),
				startDate, endDate, sessionObject.optInt("likesCount"), sessionObject.optBoolean("hasLiked"),
				sessionObject.optBoolean("hasBookmarked"));
		session.setLocation(sessionObject.optString("description"));
		session.setTitle(sessionObject.optString("location"));
		session.setSessionName(sessionObject.getString("name"));
		return session;
	}

	/**
	 * A message thread: its id goes to the title, createdAt to the subtitle, the messages to the
	 * entries (id, text, type, timestamp, senderId; readBy to the items), the participants to the
	 * people (with their e-mail), unreadMessagesCount to the total, lastMessageAt to the label and
	 * the last event's id and name to the link and image fields.
	 */
	public static Section parseConversation(JSONObject threadObject) throws JSONException {
		JSONArray participantsArray = threadObject.getJSONArray("participants");
		ArrayList<User> participants = new ArrayList<User>();
		for (int i = 0; i < participantsArray.length(); i++) {
			JSONObject part = participantsArray.getJSONObject(i);
			User user = new User(part.getString("id"), part.optString("username"), part.getString("displayName"),
					part.getString("avatar").replace("\\/", "/"));
			user.setEmail(part.optString("email"));
			user.setAllowingMessaging(part.optBoolean("isAllowingMessaging", true));
			participants.add(user);
		}
		JSONArray messagesArray = threadObject.getJSONArray("messages");
		ArrayList<ScheduledTask> messages = new ArrayList<ScheduledTask>();
		for (int i = 0; i < messagesArray.length(); i++) {
			JSONObject messageObject = messagesArray.getJSONObject(i);
			ScheduledTask message = new ScheduledTask(messageObject.getString("id"), messageObject.getString("text"),
					messageObject.getInt("type"), messageObject.getString("timestamp"), messageObject.getString("senderId"));
			ArrayList<String> readBy = new ArrayList<String>();
			JSONArray readByArray = messageObject.optJSONArray("readBy");
			for (int j = 0; readByArray != null && j < readByArray.length(); j++) {
				readBy.add(readByArray.getString(j));
			}
			message.setItems(readBy);
			messages.add(message);
		}
		Section thread = new Section(threadObject.getString("id"), threadObject.optString("createdAt"), messages, participants);
		thread.setTotal(threadObject.optInt("unreadMessagesCount"));
		thread.setLabel(threadObject.optString("lastMessageAt"));
		JSONObject lastEvent = threadObject.optJSONObject("lastEvent");
		if (lastEvent != null) {
			thread.setLinkUrl(lastEvent.optString("id"));
			thread.setImageUrl(lastEvent.optString("name"));
		}
		return thread;
	}
}
