/*
 * Loads one user's card as shown within one event and builds a UserEventCard plus a small
 * EventBasic for that event. execute sends the event and user ids given to the constructor.
 * parseResponse reads the "card" object for profile fields, social links, tags, the handshake
 * count and the optional "common" data, then stores the card, the event and its alive flag for the
 * getters. The getters return null or false until parseResponse has run.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.data.UserEventCard;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserEventCardService extends AbstractService{
    private UserEventCard userCard;
    private EventBasic eventBasic;
    /**
     * Copied from the card's event.isAlive during parsing.
     */
    private boolean alive;
    private boolean isAllowingMessaging;
    private boolean currentUserCanMessage;

    private String userId;
    private String eventId;

    public GetUserEventCardService(Context applicationContext, String userId, String eventId) {
        super(applicationContext);
        this.userId = userId;
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventsInterface getEventCardCall = ServiceGenerator.createService(GetEventsInterface.class, context);
        getEventCardCall.GetEventCard(eventId, userId, callback);
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        JSONObject cardObject = responseData.getJSONObject("card");

        User user = JSONParser.parseUser(cardObject);
        // optString returns "" when "twitter" is missing, so the card gets an empty string rather
        // than null.
        String twitter = cardObject.optString("twitter");
        String facebook = "";
        // facebook stays "" unless the card has an "fb" object; its "link" is then used, and that
        // is also "" if absent.
        JSONObject fbObject = cardObject.optJSONObject("fb");
        if(fbObject != null)
            facebook = fbObject.optString("link");
        // Both messaging flags are required, so a missing key throws and no card is built.
        // isAllowingMessaging is set on both the User and the card.
        this.isAllowingMessaging = cardObject.getBoolean("isAllowingMessaging");
        user.setAllowingMessaging(isAllowingMessaging);
        this.currentUserCanMessage = cardObject.getBoolean("currentUserCanMessage");
        String bio = cardObject.optString("bio");
        String title = cardObject.optString("title");
        String company = cardObject.optString("company");
        // "tags" is optional; when it is absent the card gets an empty list, not null.
        JSONArray tagsArray = cardObject.optJSONArray("tags");
        ArrayList<String> tags = new ArrayList<>();
        if(tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add(tagsArray.getString(i));
            }
        }
        int handshakes = cardObject.getInt("handshakes");

        JSONObject common;

        int commonEvents = 0;
        int commonFollows = 0;
        // The counts default to 0, but these lists stay null, not empty, when "common" or the
        // matching array is absent.
        ArrayList<User> commonFriendsList = null;
        ArrayList<EventBasic> commonEventsList = null;
        if((common = cardObject.optJSONObject("common"))!=null){
            commonEvents = common.optInt("events");
            commonFollows = common.optInt("follows");
            JSONArray friendsListArray = common.optJSONArray("followsList");
            if(friendsListArray != null) {
                commonFriendsList = new ArrayList<>();
                int followsLen = friendsListArray.length();
                for (int i = 0; i < followsLen; i++) {
                    JSONObject object = friendsListArray.getJSONObject(i);
                    String img = object.getString("avatar");
                    // Turns escaped slashes into plain ones, for example "a\/b" becomes "a/b".
                    img = img.replace("\\/", "/");
                    String name = object.getString("displayName");
                    // Users in common follows carry only a display name and an image; all other
                    // fields keep the defaults of the User constructor.
                    User u = new User( );
                    u.setDisplayName(name);
                    u.setImageUrl(img);
                    commonFriendsList.add(u);
                }
            }
            JSONArray eventsListArray = common.optJSONArray("eventsList");
            if(eventsListArray != null) {
                commonEventsList = new ArrayList<>();
                int eventsLen = eventsListArray.length();
                for (int i = 0; i < eventsLen; i++) {
                    JSONObject object = eventsListArray.getJSONObject(i);
                    EventBasic event = JSONParser.parseEventSmallObject(object);
                    commonEventsList.add(event);
                }
            }
        }

        JSONObject event;
        event = cardObject.getJSONObject("event");
        // This local eventId hides the field of the same name, so the EventBasic uses the id from
        // the response, not the one passed to the constructor.
        String eventId = event.getString("id");
        String eventName = event.getString("name");
        String eventImage = event.getString("image");
        eventImage = eventImage.replace("\\/","/");
        alive = event.getBoolean("isAlive");
        // optBoolean returns false when "isFollowing" is absent.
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

        if(!userId.equals(this.loggedInUser)) {
            JSONObject handshakeObject = cardObject.optJSONObject("handshake");
            if (handshakeObject != null) {
                int status = handshakeObject.optInt("status");

                if (status == 0) {
                    String actor = handshakeObject.getString("sentBy");
                    if (actor.equals("other")) {
                    }
                }
            }
        }
    }

    /**
     * Returns the UserEventCard built by parseResponse, or null before it has run.
     */
    public UserEventCard getUserProfile(){
        return userCard;
    }

    public EventBasic getEventBasic(){ return eventBasic;}

    public boolean isAlive() {
        return alive;
    }
}
