/*
 * Loads the current user's notifications and turns each JSON entry into a Notification subclass
 * chosen by its type code. loadNotifications sends the inherited token, a query body asking for a
 * limit of 20, and the event id restored from UserSession. parseResponse walks the "notifications"
 * array and builds a base Notification for each entry. It then passes that object to a
 * type-specific subclass that adds event, post, schedule or user data. Last, it sets the subtitle,
 * timestamp and read state on whichever object came out.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.AnnouncementNotification;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventNotification;
import com.brilatec.moneytalks.model.EventReminderNotification;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.model.Notification;
import com.brilatec.moneytalks.model.NotificationType;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.model.ProfileNotification;
import com.brilatec.moneytalks.model.SessionNotification;
import com.brilatec.moneytalks.model.SimpleNotification;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;
import com.brilatec.moneytalks.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsRequest extends CacheableRequest {
    private ArrayList<Notification> notifications;

    public NotificationsRequest(Context context) {
        super(context);
    }

    @Override
    protected final void createParser(String responseBody) {
        this.parser = new ObjectResponse(responseBody);
    }

    public final void loadNotifications() {
        MainApiFactory.createService(GetUserActivitiesInterface.class, context)
                .getNotifications(token, buildQueryJson(), UserSession.restoreEventID(context), callback);
    }

    /**
     * Builds the body {"query":{"limit":20}}; it uses no instance state, which is why it can be
     * static.
     */
    private static String buildQueryJson() {
        JSONObject queryObject = new JSONObject();
        JSONObject postObject = new JSONObject();
        try {
            queryObject.put("limit", 20);
            postObject.put("query", queryObject);
        } catch (JSONException e) {
        }
        return postObject.toString();
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONObject object = parser.getObject();
        // The array is required, and it is read before the field is replaced, so a missing
        // "notifications" key throws and leaves the earlier list in place.
        JSONArray data = object.getJSONArray("notifications");
        this.notifications = new ArrayList<>();
        for (int i = 0, length = data.length(); i < length; i++) {
            JSONObject notificationObject = data.getJSONObject(i);
            String id = notificationObject.getString("id");
            // The skip happens before text, createdAt and isRead are read, so an entry with an
            // unknown code and missing keys cannot abort the whole list.
            NotificationType type = NotificationType.fromCode(notificationObject.getInt("type"));
            //Unknown notification type.
            if (type == null) {
                continue;
            }
            String text = notificationObject.getString("text");
            String timestamp = notificationObject.getString("createdAt");
            boolean isSelected = notificationObject.getBoolean("isRead");
            // Each branch below hands this base object to a subclass constructor and reassigns the
            // variable, so the setters after the branches act on the subclass instance.
            Notification notification = new Notification(id, type);

            if (type.equals(NotificationType.ANNOUNCEMENT)) {
                // The event's status becomes an ANNOUNCEMENT post, and the post timestamp is the
                // notification's createdAt, not a time taken from the status itself.
                JSONObject eventObject = notificationObject.getJSONObject("event");
                Event event = JsonParser.parseEvent(eventObject);
                JSONObject statusObject = eventObject.getJSONObject("status");
                String statusText = statusObject.getString("text");
                String statusId = statusObject.getString("id");
                Post post = new Post(statusId, statusText, timestamp, PostType.ANNOUNCEMENT);
                notification = new AnnouncementNotification(notification);
                ((AnnouncementNotification) notification).setEvent(event);
                ((AnnouncementNotification) notification).setPost(post);

            } else if (type.equals(NotificationType.MENTION)) {
                // Mentions read the same event and status as announcements, but build a POST-type
                // post whose author is parsed from the top-level "user" object.
                JSONObject eventObject = notificationObject.getJSONObject("event");
                Event event = JsonParser.parseEvent(eventObject);
                JSONObject statusObject = eventObject.getJSONObject("status");
                String statusText = statusObject.getString("text");
                String statusId = statusObject.getString("id");
                JSONObject userObject = notificationObject.getJSONObject("user");
                Post post = new Post(statusId, statusText, timestamp, PostType.POST);
                User user = JsonParser.parseUser(userObject);
                post.setAuthor(user);
                notification = new SimpleNotification(notification);
                ((AnnouncementNotification) notification).setEvent(event);
                ((AnnouncementNotification) notification).setPost(post);

            } else if (type.equals(NotificationType.REMINDER) ||
                    type.equals(NotificationType.POPULAR) ||
                    type.equals(NotificationType.CHECKIN)) {
                // Reminder, popular and check-in notifications share this branch and carry only
                // the parsed event.
                JSONObject eventObject = notificationObject.getJSONObject("event");
                Event event = JsonParser.parseEvent(eventObject);
                notification = new EventReminderNotification(notification);
                ((EventReminderNotification) notification).setEvent(event);

            } else if (type.equals(NotificationType.POLL)) {
                // The poll's id is stored through setVenue and its name through setPhoto, so
                // readers of a POLL notification must look for the poll in those fields.
                JSONObject eventObject = notificationObject.getJSONObject("event");
                Event event = JsonParser.parseEvent(eventObject);
                JSONObject pollObject = eventObject.getJSONObject("poll");
                String pollTitle = pollObject.getString("name");
                String pollId = pollObject.getString("id");
                notification = new EventNotification(notification);
                ((EventNotification) notification).setEvent(event);
                ((EventNotification) notification).setVenue(pollId);
                ((EventNotification) notification).setPhoto(pollTitle);

            } else if (type.equals(NotificationType.SESSION)) {
                JSONObject eventObject = notificationObject.getJSONObject("event");
                Event event = JsonParser.parseEvent(eventObject);
                JSONObject sessionObject = eventObject.getJSONObject("session");
                String sessionTitle = sessionObject.getString("name");
                String sessionId = sessionObject.getString("id");
                // The session name is passed as the schedule title and also set as its
                // sessionName.
                EventSchedule schedule = new EventSchedule(sessionId, sessionTitle);
                schedule.setSessionName(sessionTitle);
                notification = new SessionNotification(notification);
                ((SessionNotification) notification).setEvent(event);
                ((SessionNotification) notification).setSchedule(schedule);

            } else if (type.equals(NotificationType.MESSAGE)) {
                // Message notifications read no "event"; "sender" and "message" with text and
                // threadId are required, and the message text is used as both subtitle and text.
                JSONObject userObject = notificationObject.getJSONObject("sender");
                JSONObject messageObject = notificationObject.getJSONObject("message");
                String messageText = messageObject.getString("text");
                String messageThread = messageObject.getString("threadId");
                notification = new ProfileNotification(notification);
                notification.setSubtitle(messageText);
                User user = JsonParser.parseUser(userObject);
                ((ProfileNotification) notification).setUser(user);
                ((ProfileNotification) notification).setMessage(messageThread);
                ((ProfileNotification) notification).setText(messageText);
            }
            // Every other type takes its subtitle from the top-level text, while MESSAGE keeps the
            // message text set above; a type matched by no branch is still added as a plain
            // Notification.
            if (!type.equals(NotificationType.MESSAGE)) {
                notification.setSubtitle(text);
            }
            // The description holds the raw createdAt string, and isRead is mapped onto the
            // selected state.
            notification.setDescription(timestamp);
            notification.setSelected(isSelected);
            notifications.add(notification);
        }
    }

    public final ArrayList<Notification> getNotifications() {
        return notifications;
    }
}
