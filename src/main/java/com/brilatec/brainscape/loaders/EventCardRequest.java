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

/**
 * Loads one user's card, identified by cardKey and cardId, into an Event profile and a TimeSlot
 * for the card's event.
 */
public final class EventCardRequest extends CachingLoader {

    private String cardKey;
    private String cardId;
    private boolean allowingMessaging;
    private boolean canMessage;
    private Event profile;
    private TimeSlot event;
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
        JSONObject card = object.getJSONObject("card");
        // This local Avatar shadows the profile field; it is wrapped into the Event field further
        // down.
        Avatar profile = JsonMapper.parseUser(card);
        // optString gives "" for absent keys, so these profile fields are never null.
        String phone = card.optString("twitter");
        String email = card.optString("linkedinAccount");
        JSONObject facebook = card.optJSONObject("fb");
        String website = "";
        // With no "fb" object the website stays "".
        if (facebook != null) {
            website = facebook.optString("link");
        }

        // isAllowingMessaging, currentUserCanMessage and handshakes are required; getBoolean and
        // getInt throw if they are missing.
        allowingMessaging = card.getBoolean("isAllowingMessaging");
        profile.setVisible(allowingMessaging);
        canMessage = card.getBoolean("currentUserCanMessage");
        String points = card.optString("bio");
        String contact = card.optString("title");
        String testimonial = card.optString("company");



        JSONArray tagsArray = card.optJSONArray("tags");
        ArrayList<String> tags = new ArrayList<>();
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add(tagsArray.getString(i));
            }
        }
        int goals = card.getInt("handshakes");
        int priceFrom = 0, priceTo = 0;
        // These lists stay null, not empty, when "common" or its lists are absent.
        ArrayList<TimeSlot> occupations = null;
        ArrayList<Avatar> attendees = null;
        JSONObject commonArray = card.optJSONObject("common");
        if (commonArray != null) {
            // Counts default to 0 when "common" or a key is missing.
            priceFrom = commonArray.optInt("events");
            priceTo = commonArray.optInt("follows");
            JSONArray attendeesArray = commonArray.optJSONArray("followsList");
            if (attendeesArray != null) {
                attendees = new ArrayList<>();
                for (int i = 0, length = attendeesArray.length(); i < length; i++) {
                    JSONObject attendeeObject = attendeesArray.getJSONObject(i);
                    String thumbnail = attendeeObject.getString("avatar").replace("\\/", "/");
                    String name1 = attendeeObject.getString("displayName");
                    Avatar avatar = new Avatar();
                    avatar.setName(name1);
                    avatar.setUrl(thumbnail);
                    attendees.add(avatar);
                }
            }
            JSONArray occupationArray = commonArray.optJSONArray("eventsList");
            if (occupationArray != null) {
                occupations = new ArrayList<>();
                for (int i = 0, length = occupationArray.length(); i < length; i++) {
                    JSONObject occupationObject = occupationArray.getJSONObject(i);
                    TimeSlot occupation = JsonMapper.parseSponsor(occupationObject);
                    occupations.add(occupation);
                }
            }
        }

        // The card's "event" block and its id, name, image and isAlive are all required.
        JSONObject eventObject = card.getJSONObject("event");
        String eventId = eventObject.getString("id");
        String eventTitle = eventObject.getString("name");
        String eventImage = eventObject.getString("image").replace("\\/", "/");
        alive =  eventObject.getBoolean("isAlive");

        boolean match = card.optBoolean("isFollowing");


        this.event = new TimeSlot(eventId,eventTitle);
        event.setLabel(eventImage);

        // The Event is built only after every required key has been read, so a parse failure
        // leaves the profile field unchanged.
        this.profile = new Event(profile, points);
        this.profile.setVenue(contact);
        this.profile.setTime(phone);
        this.profile.setDate(website);
        this.profile.setTitle(email);
        this.profile.setCategory(testimonial);
        this.profile.setTags(tags);
        this.profile.setMaximumAge(goals);
        this.profile.setRating(priceFrom);
        this.profile.setMinimumAge(priceTo);
        this.profile.setAttendees(attendees);
        this.profile.setSessions(occupations);
        this.profile.setFeatured(match);
        // allowingMessaging sets both visibility on the avatar and the published flag here.
        this.profile.setPublished(allowingMessaging);
        this.profile.setFree(canMessage);

        // The handshake block is only looked at when the card is not the current user's own.
        if (!this.cardId.equals(this.userId)) {
            JSONObject matchObject = card.optJSONObject("handshake");
            if (matchObject != null) {
                int status = matchObject.optInt("status");
                if(status == 0){
                    // The handshake sender is read but not acted on
                    matchObject.getString("sentBy").equals("other");
                }
            }
        }

    }

    public final Event getProfile() {
        return this.profile;
    }

    public final boolean isAlive() {
        // False until a payload has been parsed.
        return alive;
    }
}
