/*
 * Loads one user's profile card within a given event and splits it into a UserEventCard and a
 * small EventBasic for that event. execute requests the card by event and user id through the
 * inherited callback. parseResponse reads the "card" object: required keys use getX, so a missing
 * one throws, and optional ones use optX defaults. Results are kept in fields and read afterwards
 * through getUserProfile, getEventBasic and isAlive.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.data.UserEventCard;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserEventCardService extends AbstractService {



	/**
	 * userId is also compared with the logged-in user at the end of parsing.
	 */
	private String userId,eventId;

	private UserEventCard userCard;

	private EventBasic eventBasic;
	/**
	 * Taken from the card event's isAlive flag.
	 */
	private boolean alive;
	private boolean isAllowingMessaging;
	private boolean currentUserCanMessage;

	public GetUserEventCardService(Context applicationContext,
																 String userId, String eventId) {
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


		// optString yields an empty string when the key is absent, so these fields are never null.
		String twitter = cardObject.optString("twitter");

		String linkedinAccount = cardObject.optString("linkedinAccount");

		// Stays empty when the card has no "fb" object.
		String facebook = "";
		JSONObject fbObject = cardObject.optJSONObject("fb");
		if (fbObject != null) {
			facebook = fbObject.optString("link");
		}

		isAllowingMessaging = cardObject.getBoolean("isAllowingMessaging");
		user.setAllowingMessaging(isAllowingMessaging);
		currentUserCanMessage = cardObject.getBoolean("currentUserCanMessage");

		String bio = cardObject.optString("bio");
		String title = cardObject.optString("title");
		String company = cardObject.optString("company");

		JSONArray tagsArray = cardObject.optJSONArray("tags");
		// Empty, never null, when "tags" is absent.
		ArrayList<String> tags = new ArrayList<>();
		if (tagsArray != null) {
			for (int i = 0; i < tagsArray.length(); i++) {
				tags.add(tagsArray.getString(i));
			}
		}

		int handshakes = cardObject.getInt("handshakes");

		// Common
		int commonEvents = 0;
		int commonFollows = 0;
		ArrayList<User> commonFriendsList = null;
		ArrayList<EventBasic> commonEventsList = null;
		JSONObject common = cardObject.optJSONObject("common");
		if (common != null) {
			commonEvents = common.optInt("events");
			commonFollows = common.optInt("follows");
			JSONArray friendsListArray = common.optJSONArray("followsList");
			if (friendsListArray != null) {
				commonFriendsList = new ArrayList<User>();

				int followsLen = friendsListArray.length();
				for (int i = 0; i < followsLen; i++) {
					JSONObject object = friendsListArray.getJSONObject(i);
					String img = object.getString("avatar");
					// Turns escaped "\/" sequences into plain slashes in the avatar URL.
					img = img.replace("\\/", "/");
					String name = object.getString("displayName");

					User u = new User();
					u.setDisplayName(name);
					u.setImageUrl(img);

					commonFriendsList.add(u);
				}
			}

			JSONArray eventsListArray = common.optJSONArray("eventsList");
			if (eventsListArray != null) {
				commonEventsList = new ArrayList<EventBasic>();

				int eventsLen = eventsListArray.length();
				for (int i = 0; i < eventsLen; i++) {
					JSONObject object = eventsListArray.getJSONObject(i);
					EventBasic event = JSONParser.parseEventSmallObject(object);

					commonEventsList.add(event);
				}
			}

		}



		JSONObject event = cardObject.getJSONObject("event");
		// This local shadows the eventId field, so the EventBasic is built from the id in the
		// response, not the one that was requested.
		String eventId = event.getString("id");
		String eventName = event.getString("name");
		String eventImage = event.getString("image");
		eventImage = eventImage.replace("\\/", "/");
		alive = event.getBoolean("isAlive");

		// optBoolean gives false when the key is missing.
		boolean isFollowing = cardObject.optBoolean("isFollowing");

		eventBasic = new EventBasic(eventId, eventName);
		eventBasic.setImageUrl(eventImage);

		userCard = new UserEventCard(user, bio);
		userCard.setTitle(title);
		userCard.setTwitter(twitter);
		userCard.setFacebook(facebook);
		userCard.setLinkedinAccount(linkedinAccount);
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

		// Only considered when the card belongs to someone other than the logged-in user.
		if (!userId.equals(loggedInUser)) {
			// viewer isn't same as the user profile
			JSONObject handshakeObject = cardObject.optJSONObject("handshake");
			if (handshakeObject != null && handshakeObject.optInt("status") == 0) {
				String actor = handshakeObject.getString("sentBy");
				if (actor.equals("other")) {
				}
			}
		}
	}

	public UserEventCard getUserProfile() {
		return userCard;
	}

	public EventBasic getEventBasic() {
		return eventBasic;
	}

	public boolean isAlive() {
		return alive;
	}
}
