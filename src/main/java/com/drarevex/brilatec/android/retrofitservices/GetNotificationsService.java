/*
 * Fetches the logged-in user's notification feed and turns each JSON entry into a typed feed
 * object. execute sends a small query body from addParamsRestClient along with the inherited
 * callback. getResponseObject stores the raw reply as a JSONResponse in jsonResponse, and
 * parseResponse reads it from there, so the wrapper has to exist before parsing. parseResponse
 * picks a branch by the numeric type, wraps a base NotificationFeed in the matching subtype, and
 * then sets the fields every type shares. getNotifications exposes the result and returns null
 * until a parse has run.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.AnnounceNotificationFeed;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.data.FollowNotificationFeed;
import com.drarevex.brilatec.android.data.HandshakeNotificationFeed;
import com.drarevex.brilatec.android.data.InviteNotificationFeed;
import com.drarevex.brilatec.android.data.MentionNotificationFeed;
import com.drarevex.brilatec.android.data.MessageNotificationFeed;
import com.drarevex.brilatec.android.data.NotificationFeed;
import com.drarevex.brilatec.android.data.NotificationFeedType;
import com.drarevex.brilatec.android.data.PollNotificationFeed;
import com.drarevex.brilatec.android.data.ReminderNotificationFeed;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.data.SessionNotificationFeed;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsService extends AbstractService {

    /**
     * Null until parseResponse runs. Each parse builds a new list rather than adding to the old
     * one.
     */
    private ArrayList<NotificationFeed> notifications;

    public GetNotificationsService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {

        // parseResponse reads its data object from this field, so this assignment has to happen
        // before any parse.
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface notificationscall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);
        // Sends the logged-in user, the serialized query and the inherited callback. The result
        // comes back through that callback, not as a return value.
        notificationscall.getNotifications(loggedInUser,addParamsRestClient(),callback);
    }

    /**
     * Produces the string {"query":{"limit":20}}. If a put fails, the object built up to that
     * point is still serialized.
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
    protected void parseResponse() throws JSONException,ParseException {
        JSONObject responseData = jsonResponse.getData();

        // getJSONArray throws if "notifications" is missing, before the list is replaced, so the
        // previous list (or null) is kept.
        JSONArray notificationsArray = responseData.getJSONArray("notifications");
        notifications = new ArrayList<NotificationFeed>();
        int len = notificationsArray.length();
        for(int i=0;i<len;i++) {

            JSONObject notificationObject = notificationsArray.getJSONObject(i);
            String id = notificationObject.getString("id");
            // fromVal maps the integer to the enum. A null result means the type is not
            // recognised.
            int type = notificationObject.getInt("type");
            NotificationFeedType notificationType = NotificationFeedType.fromVal(type);

            // Unrecognised types are skipped and never added. For example, five entries with one
            // unknown type give four items.
            if(notificationType==null)
              {
            continue;//if we are not able to parse the notification type we can't parse the message

            }
            // These three keys are read for every recognised type before the branch is chosen. A
            // missing key throws even for MESSAGE, which later ignores the top-level text.
            String text = notificationObject.getString("text");
            String time = notificationObject.getString("createdAt");
            boolean isRead = notificationObject.getBoolean("isRead");

            // The base item carries the id and type. Each branch below builds a subtype from it. A
            // recognised type with no branch stays a plain NotificationFeed.
            NotificationFeed feedItem = new NotificationFeed(id,notificationType);

            if(notificationType.equals(NotificationFeedType.FOLLOW)){

                // FOLLOW needs only the top-level user.
                JSONObject followingUser = notificationObject.getJSONObject("user");
                User user = JSONParser.parseUser(followingUser);
                feedItem = new FollowNotificationFeed(feedItem);
                ((FollowNotificationFeed)feedItem).setUser(user);

            }else if(notificationType.equals(NotificationFeedType.HANDSHAKE_ACCEPTED) ||
                    notificationType.equals(NotificationFeedType.HANDSHAKE_REQUEST)){
                //accepted and request are parsed the same

                JSONObject handshakeUser = notificationObject.getJSONObject("user");
                // Both handshake types need the top-level user and the event.
                feedItem = new HandshakeNotificationFeed(feedItem);
                ((HandshakeNotificationFeed)feedItem).setUser(JSONParser.parseUser(handshakeUser));
                JSONObject eventObject = notificationObject.getJSONObject("event");
                EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);
                ((HandshakeNotificationFeed)feedItem).setEvent(eventBasic);


            }else if(notificationType.equals(NotificationFeedType.INVITE)){
                JSONObject invitingUser = notificationObject.getJSONObject("user");
                feedItem = new InviteNotificationFeed(feedItem);
                ((InviteNotificationFeed)feedItem).setUser(JSONParser.parseUser(invitingUser));

                JSONObject eventObject = notificationObject.getJSONObject("event");
                EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);
                ((InviteNotificationFeed)feedItem).setEvent(eventBasic);




            }else if(notificationType.equals(NotificationFeedType.ANNOUNCEMENT)){
                // The announcement's status object sits inside the event object, not at the top
                // level. The post is stamped with the notification's createdAt time.
                JSONObject eventObject = notificationObject.getJSONObject("event");
                EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);
                JSONObject statusObject =eventObject.getJSONObject("status");
                String statusText = statusObject.getString("text");
                String statusId = statusObject.getString("id");
                EventPostItem announcement = new EventPostItem(statusId, statusText, time, EventPostType.ANNOUNCEMENT);
                feedItem = new AnnounceNotificationFeed(feedItem);
                ((AnnounceNotificationFeed)feedItem).setEvent(eventBasic);
                ((AnnounceNotificationFeed)feedItem).setAnnouncement(announcement);

            }else if(notificationType.equals(NotificationFeedType.MENTION)){
                // Same nested event/status layout as ANNOUNCEMENT, but built as a POST whose owner
                // comes from the top-level user.
                JSONObject eventObject = notificationObject.getJSONObject("event");
                EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);
                JSONObject statusObject =eventObject.getJSONObject("status");
                String statusText = statusObject.getString("text");
                String statusId = statusObject.getString("id");
                JSONObject user = notificationObject.getJSONObject("user");

                EventPostItem mention = new EventPostItem(statusId, statusText, time,
                        EventPostType.POST);
                mention.setOwner(JSONParser.parseUser(user));

                feedItem = new MentionNotificationFeed(feedItem);
                ((AnnounceNotificationFeed)feedItem).setEvent(eventBasic);
                ((AnnounceNotificationFeed)feedItem).setAnnouncement(mention);

            }else if (notificationType.equals(NotificationFeedType.REMINDER) ||
                    notificationType.equals(NotificationFeedType.APPROVED) ||
                    notificationType.equals(NotificationFeedType.TICKET_PAID) ||
                    notificationType.equals(NotificationFeedType.POPULAR) ||
                    notificationType.equals(NotificationFeedType.CHECKIN) ){

                // These five types carry only an event, so they all share the reminder subtype.
                EventBasic eventBasic = JSONParser.parseEventSmallObject
                        (notificationObject.getJSONObject("event"));
                feedItem = new ReminderNotificationFeed(feedItem);
                ((ReminderNotificationFeed)feedItem).setEvent(eventBasic);


            }else if (notificationType.equals(NotificationFeedType.POLL)){
                JSONObject eventObject = notificationObject.getJSONObject("event");
                EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);
                // The poll's name and id are nested inside the event object.
                JSONObject pollObject =eventObject.getJSONObject("poll");
                String pollName = pollObject.getString("name");
                String pollId = pollObject.getString("id");
                feedItem = new PollNotificationFeed(feedItem);
                ((PollNotificationFeed)feedItem).setEvent(eventBasic);
                ((PollNotificationFeed)feedItem).setPollId(pollId);
                ((PollNotificationFeed)feedItem).setPollName(pollName);

            }else if (notificationType.equals(NotificationFeedType.SESSION)){
                JSONObject eventObject = notificationObject.getJSONObject("event");
                EventBasic eventBasic = JSONParser.parseEventSmallObject(eventObject);
                // Only the session's id and name are read, from inside the event object.
                JSONObject sessionObject =eventObject.getJSONObject("session");
                String sessionName = sessionObject.getString("name");
                String sessionId = sessionObject.getString("id");
                SessionDetails session = new SessionDetails(sessionId,sessionName);
                feedItem = new SessionNotificationFeed(feedItem);
                ((SessionNotificationFeed)feedItem).setEvent(eventBasic);
                ((SessionNotificationFeed)feedItem).setSession(session);


            }
            else if (notificationType.equals(NotificationFeedType.MESSAGE)){
                // MESSAGE uses "sender" instead of "user", and takes its text from the nested
                // message object.
                JSONObject senderObject = notificationObject.getJSONObject("sender");
                JSONObject message =notificationObject.getJSONObject("message");
                String txt = message.getString("text");
                String threadId = message.getString("threadId");
                Log.i("message",txt);
                feedItem = new MessageNotificationFeed(feedItem);
                // The guard below stops the top-level text from overwriting this message text.
                feedItem.setText(txt);
                ((MessageNotificationFeed)feedItem).setSender(JSONParser.parseUser(senderObject));
                ((MessageNotificationFeed)feedItem).setThreadId(threadId);


            }

            // Without this check, setText would replace a message's body with the top-level text.
            if(!notificationType.equals(NotificationFeedType.MESSAGE)) {
                feedItem.setText(text);
            }
            // These shared fields are set after the subtype is chosen, so they land on the object
            // that is actually stored.
            feedItem.setTime(time);
            feedItem.setRead(isRead);
            notifications.add(feedItem);


        }

    }

    /**
     * Returns the service's own list, not a copy. It is null before the first parse.
     */
    public ArrayList<NotificationFeed> getNotifications() {
        return notifications;
    }
}
