/*
 * Fetches one event card as seen by a viewer and turns its JSON into an EventCard plus a minimal
 * Event. loadEventCard sends viewerId and cardId with the inherited callback, and createParser
 * wraps the body in an ObjectResponse. parseResponse reads the "card" object from that parser and
 * fills eventCard, event and isAlive, which the getters expose. Keys read with get methods are
 * required, and a missing one aborts parsing with a JSONException; keys read with opt methods fall
 * back to empty values.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventCard;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventCardRequest extends CacheableRequest {
    private String cardId;
    private String viewerId;
    private EventCard eventCard;
    private Event event;
    private boolean isAlive;
    private boolean isAllowingMessaging;
    private boolean currentUserCanMessage;

    public EventCardRequest(Context context, String cardId, String viewerId) {
        super(context);
        this.cardId = cardId;
        this.viewerId = viewerId;
    }

    @Override
    protected final void createParser(String responseBody) {
        this.parser = new ObjectResponse(responseBody);
    }

    public final void loadEventCard() {
        MainApiFactory
                .createService(GetEventsInterface.class, context)
                .GetEventCard(viewerId, cardId, callback);
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONObject card = parser.getObject().getJSONObject("card");
        User user = JsonParser.parseUser(card);
        String twitter = card.optString("twitter");
        JSONObject fb = card.optJSONObject("fb");
        // facebook stays "" when "fb" is absent, and optString also yields "" when "fb" has no
        // link, so the card never receives a null Facebook link.
        String facebook = "";
        if (fb != null) {
            facebook = fb.optString("link");
        }
        // The messaging flag is kept in the field and also copied onto both the User and the
        // EventCard, so either object can answer it.
        this.isAllowingMessaging = card.getBoolean("isAllowingMessaging");
        user.setAllowingMessaging(isAllowingMessaging);
        currentUserCanMessage = card.getBoolean("currentUserCanMessage");
        String bio = card.optString("bio");
        String title = card.optString("title");
        String company = card.optString("company");
        JSONArray tags = card.optJSONArray("tags");
        // A missing "tags" array gives an empty list rather than null.
        ArrayList<String> tagsArray = new ArrayList<>();
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                String tag = tags.getString(i);
                tagsArray.add(tag);
            }
        }
        int handshakes = card.getInt("handshakes");
        // Without a "common" object the counts stay 0 and both recommendation lists stay null, and
        // those nulls are passed on to the card unchanged.
        int commonEvents = 0;
        int commonFollows = 0;
        ArrayList<User> recommendedFollows = null;
        ArrayList<Event> recommendedEvents = null;
        JSONObject common = card.optJSONObject("common");
        if (common != null) {
            commonEvents = common.optInt("events");
            commonFollows = common.optInt("follows");
            JSONArray recommendedFollowsObjects = common.optJSONArray("followsList");
            if (recommendedFollowsObjects != null) {
                // The list is created only when the array exists, so an absent array gives null
                // but an empty array gives an empty list.
                recommendedFollows = new ArrayList<>();
                for (int i = 0, length = recommendedFollowsObjects.length(); i < length; i++) {
                    JSONObject recommendedFollow = recommendedFollowsObjects.getJSONObject(i);
                    String userAvatar = recommendedFollow.getString("avatar")
                            .replace("\\/", "/");
                    String userName = recommendedFollow.getString("displayName");
                    User recommendedFollowUser = new User();
                    recommendedFollowUser.setName(userName);
                    recommendedFollowUser.setPhotoUrl(userAvatar);
                    recommendedFollows.add(recommendedFollowUser);
                }
            }
            JSONArray recommendedEventsObjects = common.optJSONArray("eventsList");
            if (recommendedEventsObjects != null) {
                recommendedEvents = new ArrayList<>();
                for (int i = 0, length = recommendedEventsObjects.length(); i < length; i++) {
                    JSONObject recommendedEvent = recommendedEventsObjects.getJSONObject(i);
                    // This local shadows the event field; it only feeds recommendedEvents and does
                    // not change what getters return.
                    Event event = JsonParser.parseEvent(recommendedEvent);
                    recommendedEvents.add(event);
                }
            }
        }
        // The "event" object and its id, name, image and isAlive keys are required; a missing one
        // throws before eventCard is built.
        JSONObject cardEvent = card.getJSONObject("event");
        String eventId = cardEvent.getString("id");
        String eventTitle = cardEvent.getString("name");
        String eventImage = cardEvent.getString("image").replace("\\/", "/");
        isAlive = cardEvent.getBoolean("isAlive");
        boolean isFollowing = card.optBoolean("isFollowing");
        // The event field carries only id, title and image, not the full set of fields that
        // JsonParser.parseEvent reads.
        event = new Event(eventId, eventTitle);
        event.setImageUrl(eventImage);
        eventCard = new EventCard(user, bio);
        eventCard.setTitle(title);
        eventCard.setTwitter(twitter);
        eventCard.setFacebookLink(facebook);
        eventCard.setCompany(company);
        eventCard.setTags(tagsArray);
        eventCard.setHandshakes(handshakes);
        eventCard.setEventsCount(commonEvents);
        eventCard.setFollowsCount(commonFollows);
        eventCard.setFollowsList(recommendedFollows);
        eventCard.setEventsList(recommendedEvents);
        eventCard.setFollowing(isFollowing);
        eventCard.setAllowingMessaging(isAllowingMessaging);
        eventCard.setCurrentUserCanMessage(currentUserCanMessage);
        if (!cardId.equals(token) && card.optJSONObject("handshake") != null) {
            JSONObject handshake = card.optJSONObject("handshake");
            int handshakeStatus = handshake.optInt("status");
            if (handshakeStatus == 0) {
                String handshakeBy = handshake.getString("sentBy");
                boolean sentByOther = handshakeBy.equals("other");
            }
        }
    }

    public final EventCard getEventCard() {
        return eventCard;
    }

    public final boolean isAlive() {
        return isAlive;
    }
}
