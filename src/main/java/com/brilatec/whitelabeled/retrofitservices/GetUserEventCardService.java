/*
 * Loads an attendee's profile card within one event and splits it into a UserEventCard plus a
 * summary of that event. execute requests the card for the event and user ids given to the
 * constructor. parseResponse reads the "card" object: contact links, bio, tags, handshake count
 * and optional lists of common follows and common events. It then builds the event summary from
 * the nested "event" object. getUserProfile, getEventBasic and isAlive expose the results and hold
 * meaningful values only after parsing.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.data.UserEventCard;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserEventCardService extends AbstractService
{

    private UserEventCard userCard;
    private boolean currentUserCanMessage;
    private boolean isAllowingMessaging;
    private EventBasic eventBasic;
    /**
     * Taken from the card's event object; false until a parse reaches that point.
     */
    private boolean isAlive;
    private String eventId;
    private String userId;

    public GetUserEventCardService(Context applicationContext, String userId, String eventId)
    {

        super(applicationContext);
        this.userId = userId;
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response)
    {
        jsonResponse = new JSONResponse(response);
    }

    public void execute()
    {

        GetEventsInterface getEventCardCall = ServiceGenerator.createService(GetEventsInterface.class, context);

        getEventCardCall.GetEventCard(eventId, userId, callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException
    {
        JSONObject responseData = jsonResponse.getData();
        JSONObject cardObject = responseData.getJSONObject("card");
        User user = JSONParser.parseUser(cardObject);

        // optString gives "" when the key is absent, so twitter is never null.
        String twitter = cardObject.optString("twitter");


        // facebook stays "" unless the card has an "fb" object; a present object without "link"
        // also yields "".
        String facebook = "";
        JSONObject fbObject = cardObject.optJSONObject("fb");
        if (fbObject != null)
            facebook = fbObject.optString("link");
        // Both messaging flags are required, and getBoolean throws if either is missing, which
        // aborts the parse.
        isAllowingMessaging = cardObject.getBoolean("isAllowingMessaging");
        user.setAllowingMessaging(isAllowingMessaging);
        currentUserCanMessage = cardObject.getBoolean("currentUserCanMessage");
        String bio = cardObject.optString("bio");
        String title = cardObject.optString("title");
        String company = cardObject.optString("company");
        // Tags are optional, and a missing array yields an empty list rather than null.
        JSONArray tagsArray = cardObject.optJSONArray("tags");
        ArrayList<String> tags = new ArrayList<>();
        if (tagsArray != null)
            for (int i = 0; i < tagsArray.length(); i++)
            {
                tags.add(tagsArray.getString(i));
            }

        // The handshake count is required, and getInt throws when it is absent.
        int handshakes = cardObject.getInt("handshakes");
        // Defaults used when "common" is absent: zero counts and null lists, so readers of the
        // card see null, not empty, lists in that case.
        int commonEvents = 0;
        int commonFollows = 0;
        ArrayList<User> commonFriendsList = null;
        ArrayList<EventBasic> commonEventsList = null;
        JSONObject common = cardObject.optJSONObject("common");

        if (common != null)
        {
            commonEvents = common.optInt("events");
            commonFollows = common.optInt("follows");
            // Common follows carry only an avatar and a display name, so these User objects are
            // built by hand with just those two fields set.
            JSONArray friendsListArray = common.optJSONArray("followsList");
            if (friendsListArray != null)
            {
                commonFriendsList = new ArrayList<>();
                for (int i = 0, followsLen = friendsListArray.length(); i < followsLen; i++)
                {
                    JSONObject object = friendsListArray.getJSONObject(i);
                    String img = object.getString("avatar");
                    // Unescapes slashes, e.g. "a\/b.png" becomes "a/b.png"; the event image gets
                    // the same treatment below.
                    img = img.replace("\\/", "/");
                    String name = object.getString("displayName");
                    User u = new User();
                    u.setDisplayName(name);
                    u.setImageUrl(img);
                    commonFriendsList.add(u);
                }
            }

            JSONArray eventsListArray = common.optJSONArray("eventsList");
            if (eventsListArray != null)
            {
                commonEventsList = new ArrayList<>();
                for (int i = 0, eventsLen = eventsListArray.length(); i < eventsLen; i++)
                {
                    JSONObject object = eventsListArray.getJSONObject(i);
                    EventBasic event = JSONParser.parseEventSmallObject(object);

                    commonEventsList.add(event);
                }
            }
        }

        JSONObject event = cardObject.getJSONObject("event");
        // This local shadows the eventId field, so the summary uses the id returned in the
        // response.
        String eventId = event.getString("id");
        String eventName = event.getString("name");
        String eventImage = event.getString("image");
        eventImage = eventImage.replace("\\/", "/");
        isAlive = event.getBoolean("isAlive");

        // optBoolean yields false when "isFollowing" is absent.
        boolean isFollowing = cardObject.optBoolean("isFollowing");

        eventBasic = new EventBasic(eventId, eventName);
        eventBasic.setImageUrl(eventImage);

        userCard = new UserEventCard(user, bio);
        userCard.setTitle(title);
        userCard.setTwitter(twitter);
        userCard.setFacebook(facebook);
        userCard.setCompany(company);
        userCard.setTags(tags);
        userCard.setHandshakesInEvent(handshakes);
        userCard.setEventsInCommon(commonEvents);
        userCard.setFriendsInCommon(commonFollows);
        userCard.setCommonFriendsList(commonFriendsList);
        userCard.setCommonEventsList(commonEventsList);
        userCard.setFollowing(isFollowing);
        userCard.setAllowingMessaging(isAllowingMessaging);
        userCard.setCurrentUserCanMessage(currentUserCanMessage);
        // Handshake data is only looked at when the card belongs to someone other than the
        // logged-in user.
        if (!userId.equals(loggedInUser))
        {
            JSONObject handshakeObject = cardObject.optJSONObject("handshake");

            if (handshakeObject != null)
            {
                int statusInt = handshakeObject.optInt("status");

                if (statusInt == 0)
                {
                    String actor = handshakeObject.getString("sentBy");
                    if (actor.equals("other"))
                    {
                    }
                }
            }
        }
    }

    /**
     * Returns null until parseResponse has finished building the card.
     */
    public UserEventCard getUserProfile()
    {
        return userCard;
    }

    public EventBasic getEventBasic()
    {
        return eventBasic;
    }

    public boolean isAlive()
    {
        return isAlive;
    }
}
