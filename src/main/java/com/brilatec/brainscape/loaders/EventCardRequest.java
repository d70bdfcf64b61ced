/*
 * Fetches one person's card for an event and reshapes it into an Event that holds the profile and
 * a TimeSlot for the card's event. fetchCard sends the card key and id with the inherited
 * callback. wrapPayload wraps the reply as an object response, and parsePayload reads the "card"
 * object from it. The setter calls in parsePayload are the only record of which Event property
 * carries which card field. getProfile and isAlive return null and false until parsePayload has
 * run.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Event;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventCardRequest extends CachingLoader {

    private String cardKey;
    private String cardId;
    /**
     * Copied from isAllowingMessaging; it sets both the avatar's visibility and the profile's
     * published flag.
     */
    private boolean allowingMessaging;
    private boolean canMessage;
    private Event profile;
    private TimeSlot event;
    /**
     * The card event's isAlive flag, returned by isAlive.
     */
    private boolean alive;

    public EventCardRequest(Context context, String cardId, String cardKey) {
        super(context);
        this.cardId = cardId;
        this.cardKey = cardKey;
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ObjectResponse(payloadString);
    }

    public final void fetchCard() {
        GetEventsInterface getEventsInterface = BrilatecClient.createService(GetEventsInterface.class, context);
        getEventsInterface.GetEventCard(this.cardKey, this.cardId,callback);
    }

    @Override
    protected final void parsePayload() throws JSONException {
        JSONObject object = this.payload.getObject();
        // getJSONObject throws JSONException when "card" is missing, so the whole parse fails. The
        // optString, optJSONObject and optBoolean reads below fall back to empty strings, null or
        // false instead.
        JSONObject card = object.getJSONObject("card");
        Avatar profile = JsonMapper.parseUser(card);
        String twitter = card.optString("twitter");
        String linkedin = card.optString("linkedinAccount");
        JSONObject facebook = card.optJSONObject("fb");
        String facebookLink = "";
        // With no "fb" object the facebookLink stays "".
        if (facebook != null) {
            facebookLink = facebook.optString("link");
        }

        // These two flags, handshakes, and the event object with its id, name, image and isAlive
        // are read with throwing getters, which makes them required fields.
        allowingMessaging = card.getBoolean("isAllowingMessaging");
        profile.setVisible(allowingMessaging);
        canMessage = card.getBoolean("currentUserCanMessage");
        String bio = card.optString("bio");
        String title = card.optString("title");
        String company = card.optString("company");



        JSONArray tagsArray = card.optJSONArray("tags");
        // When tags are missing the result is an empty list, never null.
        ArrayList<String> tags = new ArrayList<>();
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add(tagsArray.getString(i));
            }
        }
        int handshakes = card.getInt("handshakes");
        // With no "common" object both counts stay 0 and both lists stay null. A list array that
        // is present but empty gives an empty list rather than null.
        int commonEventsCount = 0, commonFollowsCount = 0;
        ArrayList<TimeSlot> commonEvents = null;
        ArrayList<Avatar> attendees = null;
        JSONObject commonObject = card.optJSONObject("common");
        if (commonObject != null) {
            commonEventsCount = commonObject.optInt("events");
            commonFollowsCount = commonObject.optInt("follows");
            JSONArray attendeesArray = commonObject.optJSONArray("followsList");
            if (attendeesArray != null) {
                attendees = new ArrayList<>();
                for (int i = 0, length = attendeesArray.length(); i < length; i++) {
                    JSONObject attendeeObject = attendeesArray.getJSONObject(i);
                    // Escaped slashes in the avatar URL become plain ones, so "a\/b.png" turns
                    // into "a/b.png".
                    String thumbnail = attendeeObject.getString("avatar").replace("\\/", "/");
                    String name1 = attendeeObject.getString("displayName");
                    Avatar avatar = new Avatar();
                    avatar.setName(name1);
                    avatar.setUrl(thumbnail);
                    attendees.add(avatar);
                }
            }
            JSONArray commonEventsArray = commonObject.optJSONArray("eventsList");
            if (commonEventsArray != null) {
                commonEvents = new ArrayList<>();
                for (int i = 0, length = commonEventsArray.length(); i < length; i++) {
                    JSONObject commonEventObject = commonEventsArray.getJSONObject(i);
                    // Common events go through parseSponsor into TimeSlot objects, the same type
                    // used for the card's own event.
                    TimeSlot commonEvent = JsonMapper.parseSponsor(commonEventObject);
                    commonEvents.add(commonEvent);
                }
            }
        }

        JSONObject eventObject = card.getJSONObject("event");
        String eventId = eventObject.getString("id");
        String eventTitle = eventObject.getString("name");
        String eventImage = eventObject.getString("image").replace("\\/", "/");
        alive =  eventObject.getBoolean("isAlive");

        boolean following = card.optBoolean("isFollowing");


        this.event = new TimeSlot(eventId,eventTitle);
        // The event image URL is kept as the TimeSlot's label.
        event.setLabel(eventImage);

        // The Event is built from the parsed avatar and bio. The setters below put each card field
        // into a differently named property: title into venue, twitter into time, the facebook
        // link into date, linkedin into title, handshakes into maximumAge, and the common event
        // and follow counts into rating and minimumAge.
        this.profile = new Event(profile, bio);
        this.profile.setVenue(title);
        this.profile.setTime(twitter);
        this.profile.setDate(facebookLink);
        this.profile.setTitle(linkedin);
        this.profile.setCategory(company);
        this.profile.setTags(tags);
        this.profile.setMaximumAge(handshakes);
        this.profile.setRating(commonEventsCount);
        this.profile.setMinimumAge(commonFollowsCount);
        this.profile.setAttendees(attendees);
        this.profile.setSessions(commonEvents);
        // Following, messaging permission and whether the current user can message are stored as
        // featured, published and free.
        this.profile.setFeatured(following);
        this.profile.setPublished(allowingMessaging);
        this.profile.setFree(canMessage);

        // The handshake block is reached only when the card is not the current user's own.
        if (!this.cardId.equals(this.userId)) {
            JSONObject handshakeObject = card.optJSONObject("handshake");
            if (handshakeObject != null) {
                int status = handshakeObject.optInt("status");
                if(status == 0){
                    // The handshake sender is read but not acted on
                    handshakeObject.getString("sentBy").equals("other");
                }
            }
        }

    }

    public final Event getProfile() {
        return this.profile;
    }

    public final boolean isAlive() {
        return alive;
    }
}
