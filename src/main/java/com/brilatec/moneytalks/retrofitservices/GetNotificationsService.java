/*
 * Fetches the logged-in user's notifications for the event id stored in UserSession and turns each
 * JSON entry into a NotificationFeed or one of its typed subclasses. execute sends a body that
 * asks for up to 20 items. getResponseObject wraps the raw reply in a JSONResponse, and
 * parseResponse reads that wrapper's data to build the list that getNotifications returns. Until
 * parseResponse has run, getNotifications returns null.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.data.AnnounceNotificationFeed;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.EventPostType;
import com.brilatec.moneytalks.data.MentionNotificationFeed;
import com.brilatec.moneytalks.data.MessageNotificationFeed;
import com.brilatec.moneytalks.data.NotificationFeed;
import com.brilatec.moneytalks.data.NotificationFeedType;
import com.brilatec.moneytalks.data.PollNotificationFeed;
import com.brilatec.moneytalks.data.ReminderNotificationFeed;
import com.brilatec.moneytalks.data.SessionDetails;
import com.brilatec.moneytalks.data.SessionNotificationFeed;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;
import com.brilatec.moneytalks.util.UserSession;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsService extends AbstractService {

    /**
     * Replaced by a new list on each parseResponse call, so a second parse discards the earlier
     * items instead of appending to them.
     */
    private ArrayList<NotificationFeed> notifications;
    public GetNotificationsService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    /**
     * The event id is read from UserSession when execute runs, so the request uses whichever event
     * id was last stored there.
     */
    public void execute() {
        GetUserActivitiesInterface notificationscall = ServiceGenerator.createService( GetUserActivitiesInterface.class, context);
        notificationscall.getNotifications(loggedInUser ,addParamsRestClient(), UserSession.restoreEventID(context), callback);
    }

    /**
     * Builds the body {"query":{"limit":20}}; the limit is fixed, so callers cannot page or ask
     * for more than 20 items.
     */
    protected String addParamsRestClient(){
        JSONObject query = new JSONObject();
        JSONObject queryObject = new JSONObject();
        try {
            queryObject.put("limit",20);
            query.put("query",queryObject);
        } catch (JSONException e){
        }
        return query.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();

        JSONArray notificationsArray = responseData.getJSONArray("notifications");
        notifications = new ArrayList<>();
        int len = notificationsArray.length();
        for(int i = 0 ; i < len ;i++){
            JSONObject notificationObject = notificationsArray.getJSONObject(i);
            String id = notificationObject.getString("id");
            int type = notificationObject.getInt("type");
            NotificationFeedType notificationType = NotificationFeedType.fromVal(type);
            if(notificationType != null) {
                // These three values are read for every recognised type, so MESSAGE entries also
                // need a top-level "text", even though its value is not used for them.
                String text = notificationObject.getString("text");
                String time = notificationObject.getString("createdAt");
                boolean isRead = notificationObject.getBoolean("isRead");

                // Holds only the id and type at this point. Each matching branch below replaces it
                // with a subclass built from it; if no branch matches, this plain item is kept and
                // still gets text, time and read state.
                NotificationFeed feedItem = new NotificationFeed(id, notificationType);

                if (notificationType.equals(NotificationFeedType.ANNOUNCEMENT)) {

                    JSONObject eventObject = notificationObject.getJSONObject("event");
                    EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

                    JSONObject statusObject = eventObject.getJSONObject("status");
                    String statusText = statusObject.getString("text");
                    String statusId = statusObject.getString("id");

                    // The announcement's id and text come from event.status rather than from the
                    // notification, and its time is the notification's createdAt.
                    EventPostItem announcement = new EventPostItem(statusId, statusText, time, EventPostType.ANNOUNCEMENT);

                    feedItem = new AnnounceNotificationFeed(feedItem);
                    ((AnnounceNotificationFeed)feedItem).setEvent(eventBasic);
                    ((AnnounceNotificationFeed)feedItem).setAnnouncement(announcement);

                } else if (notificationType.equals(NotificationFeedType.MENTION)) {

                    JSONObject eventObject = notificationObject.getJSONObject("event");
                    EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

                    JSONObject statusObject = eventObject.getJSONObject("status");
                    String statusText = statusObject.getString("text");
                    String statusId = statusObject.getString("id");

                    JSONObject user = notificationObject.getJSONObject("user");
                    // The mention is stored as an ordinary POST owned by the mentioning user, with
                    // the same status-based id and text that an announcement uses.
                    EventPostItem mention = new EventPostItem(statusId, statusText, time, EventPostType.POST);
                    mention.setOwner(JSONParser.parseUser(user));

                    // The mention post is stored through the announcement setter, so readers find
                    // it in the same slot that an announcement uses.
                    feedItem = new MentionNotificationFeed(feedItem);
                    ((AnnounceNotificationFeed)feedItem).setEvent(eventBasic);
                    ((AnnounceNotificationFeed)feedItem).setAnnouncement(mention);

                } else if (notificationType.equals(NotificationFeedType.REMINDER) || notificationType.equals(NotificationFeedType.POPULAR) || notificationType.equals(NotificationFeedType.CHECKIN)) {

                    JSONObject eventObject = notificationObject.getJSONObject("event");
                    EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

                    feedItem = new ReminderNotificationFeed(feedItem);
                    ((ReminderNotificationFeed)feedItem).setEvent(eventBasic);

                } else if(notificationType.equals(NotificationFeedType.POLL)){
                    JSONObject eventObject = notificationObject.getJSONObject("event");
                    EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

                    // The poll id and name come from event.poll; if that object is missing,
                    // JSONException is thrown and the parse stops.
                    JSONObject pollObject = eventObject.getJSONObject("poll");
                    String pollName = pollObject.getString("name");
                    String pollId = pollObject.getString("id");

                    feedItem = new PollNotificationFeed(feedItem);
                    ((PollNotificationFeed)feedItem).setEvent(eventBasic);
                    ((PollNotificationFeed)feedItem).setPollId(pollId);
                    ((PollNotificationFeed)feedItem).setPollName(pollName);
                }else if(notificationType.equals(NotificationFeedType.SESSION)){
                    JSONObject eventObject = notificationObject.getJSONObject("event");
                    EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);

                    // The session id and name come from event.session and are combined into a
                    // SessionDetails.
                    JSONObject sessionObject = eventObject.getJSONObject("session");
                    String sessionName = sessionObject.getString("name");
                    String sessionId = sessionObject.getString("id");

                    SessionDetails session = new SessionDetails(sessionId, sessionName);

                    feedItem = new SessionNotificationFeed(feedItem);
                    ((SessionNotificationFeed)feedItem).setEvent(eventBasic);
                    ((SessionNotificationFeed)feedItem).setSession(session);
                } else if(notificationType.equals(NotificationFeedType.MESSAGE)){
                    // MESSAGE entries have no "event"; the "sender" and "message" objects are both
                    // required.
                    JSONObject senderObject = notificationObject.getJSONObject("sender");

                    JSONObject message = notificationObject.getJSONObject("message");
                    String txt = message.getString("text");
                    String threadId = message.getString("threadId");
                    Log.i("message", txt);
                    feedItem = new MessageNotificationFeed(feedItem);

                    // For messages, the shown text is message.text, not the top-level text.
                    feedItem.setText(txt);
                    ((MessageNotificationFeed)feedItem).setSender(JSONParser.parseUser(senderObject));
                    ((MessageNotificationFeed)feedItem).setThreadId(threadId);
                }
                // Without this guard, the top-level text would overwrite the message body set in
                // the MESSAGE branch.
                if(!notificationType.equals(NotificationFeedType.MESSAGE))
                    feedItem.setText(text);
                feedItem.setTime(time);
                feedItem.setRead(isRead);
                notifications.add(feedItem);
            }
        }
    }

    /**
     * Returns null before the first parse has finished without an exception.
     */
    public ArrayList<NotificationFeed> getNotifications() {
        return notifications;
    }
}
