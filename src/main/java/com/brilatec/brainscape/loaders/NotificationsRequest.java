/*
 * Loads the current user's notifications for the event in session preferences and turns each JSON
 * entry into a Notification subtype chosen by its numeric type. fetchNotifications sends a fixed
 * query with a limit of 20 and the inherited callback. wrapPayload wraps the reply as an object
 * response, and parsePayload walks its "notifications" array. Each entry starts as a plain
 * Notification and is replaced by a wrapper for the types that carry extra data. Every kept entry
 * then gets its body, created time and read flag. getNotifications returns null until a parse has
 * run.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.EventItem;
import com.brilatec.brainscape.model.EventNotification;
import com.brilatec.brainscape.model.FriendNotification;
import com.brilatec.brainscape.model.GroupNotification;
import com.brilatec.brainscape.model.Notification;
import com.brilatec.brainscape.model.NotificationTimeFormat;
import com.brilatec.brainscape.model.NotificationType;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.PostType;
import com.brilatec.brainscape.model.ProfileNotification;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JsonMapper;
import com.brilatec.brainscape.util.SessionPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsRequest extends CachingLoader {
    /**
     * Rebuilt on every parse; it holds only entries whose type code is known.
     */
    private ArrayList<Notification> notifications;

    public NotificationsRequest(Context context) {
        super(context);
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ObjectResponse(payloadString);
    }

    public final void fetchNotifications() {
        BrilatecClient.createService(GetUserActivitiesInterface.class, context).getNotifications(this.userId, buildNotificationQuery(), SessionPrefs.getEventId(context), callback);
    }

    /**
     * Always yields {"query":{"limit":20}}. It is static because it uses no request state.
     */
    private static String buildNotificationQuery() {
        JSONObject query = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            query.put("limit", 20);
            object.put("query", query);
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    @Override
    protected final void parsePayload() throws JSONException {
        // A missing array, or any missing required key below, throws JSONException and stops the
        // parse; entries already added stay in the list.
        JSONArray array = this.payload.getObject().getJSONArray("notifications");
        JSONObject notificationObject;
        Notification notification;
        this.notifications = new ArrayList<>();
        for (int i = 0, length = array.length(); i < length; i++) {
            notificationObject = array.getJSONObject(i);
            String id = notificationObject.getString("id");
            NotificationType type = NotificationType.fromCode(notificationObject.getInt("type"));
            // Unknown type codes are skipped, so the list can be shorter than the array.
            if (type == null) {
                continue;
            }
            String body = notificationObject.getString("text");
            String created = notificationObject.getString("createdAt");
            boolean status = notificationObject.getBoolean("isRead");
            notification = new Notification(id, type);
            // Announcement: the event and its status become an EventItem holding an announcement
            // Post. The status id and text come from event.status, while the post's time is the
            // notification's createdAt.
            if (type.equals(NotificationType.ANNOUNCEMENT)) {
                JSONObject eventObject = notificationObject.getJSONObject("event");
                TimeSlot event = JsonMapper.parseSponsor(eventObject);
                JSONObject statusObject = eventObject.getJSONObject("status");
                String statusBody = statusObject.getString("text");
                String statusId = statusObject.getString("id");
                Post post = new Post(statusId, statusBody, created, PostType.ANNOUNCEMENT);
                EventItem item = new EventItem(notification);
                item.setTimeSlot(event);
                item.setPost(post);
                notification = item;
            } else if (type.equals(NotificationType.MENTION)) {
                JSONObject eventObject = notificationObject.getJSONObject("event");
                TimeSlot event = JsonMapper.parseSponsor(eventObject);
                JSONObject statusObject = eventObject.getJSONObject("status");
                String statusBody = statusObject.getString("text");
                String statusId = statusObject.getString("id");
                JSONObject userObject = notificationObject.getJSONObject("user");
                Post post = new Post(statusId, statusBody, created, PostType.POST);
                post.setAuthor(JsonMapper.parseUser(userObject));
                post.setThumbnail(post.getAuthor());
                NotificationTimeFormat timeFormat = new NotificationTimeFormat(notification);
                timeFormat.setTimeSlot(event);
                timeFormat.setPost(post);
                notification = timeFormat;
            } else if (type.equals(NotificationType.REMINDER) || type.equals(NotificationType.POPULAR) || type.equals(NotificationType.CHECKIN)) {
                JSONObject eventObject = notificationObject.getJSONObject("event");
                TimeSlot event = JsonMapper.parseSponsor(eventObject);
                FriendNotification friendNotification = new FriendNotification(notification);
                friendNotification.setFriend(event);
                notification = friendNotification;
            } else if (type.equals(NotificationType.POLL)) {
                JSONObject eventObject = notificationObject.getJSONObject("event");
                TimeSlot event = JsonMapper.parseSponsor(eventObject);
                JSONObject pollObject = eventObject.getJSONObject("poll");
                String pollName = pollObject.getString("name");
                String pollId = pollObject.getString("id");
                GroupNotification groupNotification = new GroupNotification(notification);
                groupNotification.setGroup(event);
                groupNotification.setGroupName(pollId);
                groupNotification.setSlug(pollName);
                notification = groupNotification;
            } else if (type.equals(NotificationType.SESSION)) {
                JSONObject eventObject = notificationObject.getJSONObject("event");
                TimeSlot event = JsonMapper.parseSponsor(eventObject);
                JSONObject innerEvent = eventObject.getJSONObject("session");
                String eventName = innerEvent.getString("name");
                String eventId = innerEvent.getString("id");
                Event2 sessionInfo = new Event2(eventId, eventName);
                sessionInfo.setUrl(eventName);
                EventNotification eventNotification = new EventNotification(notification);
                eventNotification.setMember(event);
                eventNotification.setEvent(sessionInfo);
                notification = eventNotification;
            } else if (type.equals(NotificationType.MESSAGE)) {
                JSONObject senderObject = notificationObject.getJSONObject("sender");
                JSONObject eventObject = notificationObject.getJSONObject("message");
                String messageText = eventObject.getString("text");
                String threadId = eventObject.getString("threadId");
                ProfileNotification profileNotification = new ProfileNotification(notification);
                profileNotification.setBody(messageText);
                profileNotification.setAuthor(JsonMapper.parseUser(senderObject));
                profileNotification.setMessage(threadId);
                notification = profileNotification;
            }
            // Every other type gets the entry's generic text as its body, including types that
            // match no branch above and stay plain Notifications.
            if (!type.equals(NotificationType.MESSAGE)) {
                notification.setBody(body);
            }
            // The createdAt string is stored as the title.
            notification.setTitle(created);
            notification.setRead(status);
            this.notifications.add(notification);
        }
    }

    public final ArrayList<Notification> getNotifications() {
        return this.notifications;
    }
}
