/*
 * Fetches the logged-in user's notification feed for the stored event and turns each JSON entry
 * into a typed feed object. execute sends a request body asking for at most 20 items, along with
 * the user id and the event id. getResponseObject wraps the response text, and parseResponse reads
 * it into a fresh list that getNotifications returns. For each entry the numeric type selects a
 * NotificationFeed subclass and its type-specific fields; the common text, time and read flag are
 * set afterwards. Entries whose type code NotificationFeedType.fromVal does not map are dropped.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.data.AnnounceNotificationFeed;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.data.MentionNotificationFeed;
import com.brilatec.whitelabeled.data.MessageNotificationFeed;
import com.brilatec.whitelabeled.data.NotificationFeed;
import com.brilatec.whitelabeled.data.NotificationFeedType;
import com.brilatec.whitelabeled.data.PollNotificationFeed;
import com.brilatec.whitelabeled.data.ReminderNotificationFeed;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.data.SessionNotificationFeed;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.JSONParser;
import com.brilatec.whitelabeled.util.UserSession;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsService extends
		AbstractService {

	/**
	 * Filled by parseResponse and replaced with a new list on each parse; null until a response
	 * has been parsed.
	 */
	private ArrayList<NotificationFeed> notifications;

	public GetNotificationsService(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetUserActivitiesInterface notificationscall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		// The logged-in user, the request body and the event id restored from UserSession go out
		// together with the shared callback that receives the reply.
		notificationscall.getNotifications(loggedInUser, addParamsRestClient(),
				UserSession.restoreEventID(context), callback);

	}

	/**
	 * Builds the body {"query":{"limit":20}}, which caps the number of notifications requested at
	 * 20.
	 */
	protected String addParamsRestClient() {
		JSONObject query = new JSONObject();
		JSONObject paramsObject = new JSONObject();
		try {
			query.put("limit", 20);
			paramsObject.put("query", query);

		} catch (JSONException e) {

		}

		return paramsObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// If "notifications" is missing, getJSONArray throws before the list is reassigned, so the
		// previous list (or null) stays in place.
		JSONObject responseData = jsonResponse.getData();
		JSONArray notificationsArray = responseData
				.getJSONArray("notifications");
		this.notifications = new ArrayList<NotificationFeed>();
		// A missing required key in any entry (id, type, text, createdAt, isRead) throws
		// JSONException and stops the parse, leaving only the entries already added.
		for (int i = 0, len = notificationsArray.length(); i < len; i++) {
			JSONObject notificationObject = notificationsArray.getJSONObject(i);
			String id = notificationObject.getString("id");
			int type = notificationObject.getInt("type");
			NotificationFeedType notificationType = NotificationFeedType
					.fromVal(type);
			// Unknown type codes make fromVal return null, and the entry is skipped without an
			// error.
			if (notificationType != null) {
				String text = notificationObject.getString("text");
				String time = notificationObject.getString("createdAt");
				boolean isRead = notificationObject.getBoolean("isRead");
				// A plain NotificationFeed is built first and handed to each subclass constructor,
				// so id and type carry over; a mapped type that matches no branch below stays as
				// this plain object.
				NotificationFeed feedItem = new NotificationFeed(id,
						notificationType);

				// Announcement: event summary plus the event's status, wrapped as an ANNOUNCEMENT
				// post whose time is the notification's createdAt.
				if (notificationType.equals(NotificationFeedType.ANNOUNCEMENT)) {
					JSONObject eventObject = notificationObject
							.getJSONObject("event");
					EventBasic eventBasic = JSONParser
							.parseEventSmallObject(eventObject);
					JSONObject statusObject = eventObject
							.getJSONObject("status");
					String statusText = statusObject.getString("text");
					String statusId = statusObject.getString("id");
					EventPostItem announcement = new EventPostItem(statusId,
							statusText, time, EventPostType.ANNOUNCEMENT);
					feedItem = new AnnounceNotificationFeed(feedItem);
					((AnnounceNotificationFeed) feedItem).setEvent(eventBasic);
					((AnnounceNotificationFeed) feedItem)
							.setAnnouncement(announcement);
				} else if (notificationType.equals(NotificationFeedType.MENTION)) {
					// Mention: same event and status layout as an announcement, but the post is
					// typed POST and its owner is parsed from the notification's top-level user
					// object.
					JSONObject eventObject = notificationObject
							.getJSONObject("event");
					EventBasic eventBasic = JSONParser
							.parseEventSmallObject(eventObject);
					JSONObject statusObject = eventObject
							.getJSONObject("status");
					String statusText = statusObject.getString("text");
					String statusId = statusObject.getString("id");
					JSONObject user = notificationObject.getJSONObject("user");
					EventPostItem mention = new EventPostItem(statusId,
							statusText, time, EventPostType.POST);
					mention.setOwner(JSONParser.parseUser(user));
					feedItem = new MentionNotificationFeed(feedItem);
					((AnnounceNotificationFeed) feedItem).setEvent(eventBasic);
					((AnnounceNotificationFeed) feedItem).setAnnouncement(mention);
				} else if (notificationType.equals(NotificationFeedType.REMINDER) ||notificationType.equals(NotificationFeedType.POPULAR)||notificationType.equals(NotificationFeedType.CHECKIN)) {
					// Reminder, popular and check-in notifications share one layout that carries
					// only the event summary.
					JSONObject eventObject = notificationObject
							.getJSONObject("event");
					EventBasic eventBasic = JSONParser
							.parseEventSmallObject(eventObject);
					feedItem = new ReminderNotificationFeed(feedItem);
					((ReminderNotificationFeed) feedItem).setEvent(eventBasic);
				} else if (notificationType.equals(NotificationFeedType.POLL)) {
					JSONObject eventObject = notificationObject
							.getJSONObject("event");
					EventBasic eventBasic = JSONParser
							.parseEventSmallObject(eventObject);
					// The poll's name and id are nested under the event object, not under the
					// notification itself.
					JSONObject pollObject = eventObject.getJSONObject("poll");
					String pollName = pollObject.getString("name");
					String pollId = pollObject.getString("id");
					feedItem = new PollNotificationFeed(feedItem);
					((PollNotificationFeed) feedItem).setEvent(eventBasic);
					((PollNotificationFeed) feedItem).setPollId(pollId);
					((PollNotificationFeed) feedItem).setPollName(pollName);

				} else if (notificationType
						.equals(NotificationFeedType.SESSION)) {
					JSONObject eventObject = notificationObject
							.getJSONObject("event");
					EventBasic eventBasic = JSONParser
							.parseEventSmallObject(eventObject);
					// The session is nested under the event, and its id and name become a
					// SessionDetails.
					JSONObject sessionObject = eventObject
							.getJSONObject("session");
					String sessionName = sessionObject.getString("name");
					String sessionId = sessionObject.getString("id");
					SessionDetails session = new SessionDetails(sessionId,
							sessionName);
					feedItem = new SessionNotificationFeed(feedItem);
					((SessionNotificationFeed) feedItem).setEvent(eventBasic);
					((SessionNotificationFeed) feedItem).setSession(session);
				} else if (notificationType
						.equals(NotificationFeedType.MESSAGE)) {
					// Message notifications have no event: the sender and message objects sit at
					// top level, and the displayed text comes from message.text, not from the
					// notification's text field.
					JSONObject senderObject = notificationObject
							.getJSONObject("sender");
					JSONObject message=notificationObject.getJSONObject("message");
					String txt = message
							.getString("text");
                    String threadId=message.getString("threadId");
					String tag = "message";
					Log.i(tag, txt);
					feedItem = new MessageNotificationFeed(feedItem);
					feedItem.setText(txt);
					((MessageNotificationFeed) feedItem).setSender(JSONParser
							.parseUser(senderObject));
                    ((MessageNotificationFeed) feedItem).setThreadId(threadId);
				}
				// Skipping MESSAGE here keeps the text set in the message branch from being
				// replaced by the generic notification text.
				if(!notificationType
						.equals(NotificationFeedType.MESSAGE))
				feedItem.setText(text);
				feedItem.setTime(time);
				feedItem.setRead(isRead);
				// Only entries with a mapped type reach the list, in the order the response lists
				// them.
				this.notifications.add(feedItem);
			}
		}

	}
	/**
	 * Returns null if parseResponse has not completed a successful assignment yet.
	 */
	public ArrayList<NotificationFeed> getNotifications() {
		return notifications;
	}

}
