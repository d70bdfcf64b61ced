/*
 * Fetches the logged-in user's notification feed for the stored event and turns it into typed feed
 * objects. execute sends a query body asking for at most 20 items, together with the inherited
 * callback. getResponseObject wraps the raw reply in a JSONResponse, and parseResponse reads from
 * it, so it depends on that having run first. parseResponse walks the "notifications" array, picks
 * a NotificationFeed subclass for each numeric type code and fills it from the matching nested
 * objects. The list is kept in a field for getNotifications, which returns null until a response
 * has been parsed.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.data.AnnounceNotificationFeed;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.EventPostType;
import com.brilatec.brainscape.data.MentionNotificationFeed;
import com.brilatec.brainscape.data.MessageNotificationFeed;
import com.brilatec.brainscape.data.NotificationFeed;
import com.brilatec.brainscape.data.NotificationFeedType;
import com.brilatec.brainscape.data.PollNotificationFeed;
import com.brilatec.brainscape.data.ReminderNotificationFeed;
import com.brilatec.brainscape.data.SessionDetails;
import com.brilatec.brainscape.data.SessionNotificationFeed;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JSONParser;
import com.brilatec.brainscape.util.UserSession;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsService extends AbstractService {


	/**
	 * Rebuilt from scratch on each parseResponse, and it holds only items whose type code was
	 * recognised.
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

		// The event id comes from UserSession, so results are scoped to the event last stored
		// there rather than to a parameter.
		GetUserActivitiesInterface notificationscall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
		notificationscall.getNotifications(loggedInUser,
						addParamsRestClient(),UserSession.restoreEventID(context),
						callback);


	}

	/**
	 * Builds the body {"query":{"limit":20}}; if a put throws, the error is dropped and whatever
	 * was built so far, possibly "{}", is sent.
	 */
	protected String addParamsRestClient() {
		JSONObject queryObject = new JSONObject();
		JSONObject query = new JSONObject();
		try {

			queryObject.put("limit", 20);
			query.put("query", queryObject);
		} catch (JSONException e) {

		}
		return query.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		JSONArray notificationsArray = responseData
						.getJSONArray("notifications");
		// Iterate notifications
		notifications = new ArrayList<NotificationFeed>();

		int len = notificationsArray.length();
		// Every item's id, type, text, createdAt and isRead are read with getX calls, so one item
		// missing a key throws JSONException and aborts the whole parse, not just that item.
		for (int i = 0; i < len; i++) {
			JSONObject notificationObject = notificationsArray.getJSONObject(i);
			String id = notificationObject
							.getString("id");
			int type = notificationObject
							.getInt("type");

			// Codes that fromVal does not recognise give null here, and those items are skipped
			// before any other key is read.
			NotificationFeedType notificationType = NotificationFeedType.fromVal(type);

			// If there is no recognized type, ignore this iteration
			if (notificationType == null)
				continue;

			String text = notificationObject
							.getString("text");

			String time = notificationObject
							.getString("createdAt");

			boolean isRead = notificationObject
							.getBoolean("isRead");

			// Create the notification feed that will include details of the notification
			NotificationFeed feedItem = new NotificationFeed(id, notificationType);

			if (notificationType.equals(NotificationFeedType.ANNOUNCEMENT)) {
				JSONObject eventObject = notificationObject
								.getJSONObject("event");
				EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

				JSONObject statusObject = eventObject.getJSONObject("status");
				String statusText = statusObject.getString("text");
				String statusId = statusObject.getString("id");
				// The announcement post uses the event's status id and text as its content and the
				// notification's createdAt as its time.
				EventPostItem announcement = new EventPostItem(statusId, statusText, time, EventPostType.ANNOUNCEMENT);
				feedItem = new AnnounceNotificationFeed(feedItem);
				((AnnounceNotificationFeed) feedItem).setEvent(eventBasic);
				((AnnounceNotificationFeed) feedItem).setAnnouncement(announcement);
			} else if (notificationType.equals(NotificationFeedType.MENTION)) {
				JSONObject eventObject = notificationObject
								.getJSONObject("event");
				EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

				JSONObject statusObject = eventObject.getJSONObject("status");
				String statusText = statusObject.getString("text");
				String statusId = statusObject.getString("id");

				// A mention also needs the user behind it, which is parsed into the post's owner.
				JSONObject user = notificationObject.getJSONObject("user");

				EventPostItem mention = new EventPostItem(statusId, statusText, time, EventPostType.POST);
				mention.setOwner(JSONParser.parseUser(user));

				feedItem = new MentionNotificationFeed(feedItem);
				((AnnounceNotificationFeed) feedItem).setEvent(eventBasic);
				((AnnounceNotificationFeed) feedItem).setAnnouncement(mention);
			} else if (notificationType.equals(NotificationFeedType.REMINDER)
									|| notificationType.equals(NotificationFeedType.POPULAR)
									|| notificationType.equals(NotificationFeedType.CHECKIN)) {
				// These types only carry the event
				JSONObject eventObject = notificationObject
								.getJSONObject("event");

				EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

				// REMINDER, POPULAR and CHECKIN share one subclass and differ only by the type
				// stored on the feed.
				feedItem = new ReminderNotificationFeed(feedItem);
				((ReminderNotificationFeed) feedItem).setEvent(eventBasic);

			} else if (notificationType.equals(NotificationFeedType.POLL)) {
				JSONObject eventObject = notificationObject
								.getJSONObject("event");
				EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

				// Poll details are nested inside the event object, not at the top level of the
				// notification.
				JSONObject pollObject = eventObject.getJSONObject("poll");
				String pollName = pollObject.getString("name");
				String pollId = pollObject.getString("id");
				feedItem = new PollNotificationFeed(feedItem);
				((PollNotificationFeed) feedItem).setEvent(eventBasic);
				((PollNotificationFeed) feedItem).setPollId(pollId);
				((PollNotificationFeed) feedItem).setPollName(pollName);

			} else if (notificationType.equals(NotificationFeedType.SESSION)) {
				JSONObject eventObject = notificationObject
								.getJSONObject("event");
				EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

				JSONObject sessionObject = eventObject
								.getJSONObject("session");
				String sessionName = sessionObject
								.getString("name");
				String sessionId = sessionObject
								.getString("id");
				SessionDetails session = new SessionDetails(sessionId,
								sessionName);

				feedItem = new SessionNotificationFeed(feedItem);
				((SessionNotificationFeed) feedItem).setEvent(eventBasic);

				((SessionNotificationFeed) feedItem).setSession(session);
			} else if (notificationType.equals(NotificationFeedType.MESSAGE)) {
				// Messages take their sender and thread from top-level objects and read no event
				// at all.
				JSONObject senderObject = notificationObject
								.getJSONObject("sender");

				JSONObject message = notificationObject.getJSONObject("message");
				String txt = message.getString("text");
				String threadId = message.getString("threadId");
				// Logs the message body at info level under the tag "message".
				Log.i("message", txt);
				feedItem = new MessageNotificationFeed(feedItem);
				feedItem.setText(txt);
				((MessageNotificationFeed) feedItem).setSender(JSONParser.parseUser(senderObject));
				((MessageNotificationFeed) feedItem).setThreadId(threadId);
			}

			// For MESSAGE the text was already set from message.text, and skipping this keeps the
			// top-level text from overwriting it; any recognised type with no branch above keeps
			// the plain NotificationFeed and still gets text, time and read flag.
			if (!notificationType.equals(NotificationFeedType.MESSAGE))
				feedItem.setText(text);
			feedItem.setTime(time);
			feedItem.setRead(isRead);

			// Add the feed to the list
			notifications.add(feedItem);

		}

	}

	public ArrayList<NotificationFeed> getNotifications() {
		return notifications;
	}


}
