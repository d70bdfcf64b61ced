/*
 * Loads one user's card in the context of one event and splits it into a UserEventCard, the
 * event's EventBasic and the event's alive flag. execute sends eventId and userId through
 * GetEventsInterface with the inherited callback. getResponseObject stores the reply, and
 * parseResponse reads that stored jsonResponse to fill the three results returned by
 * getUserProfile, getEventBasic and isAlive. Until parsing succeeds, those getters return null or
 * false.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.HandshakeStatus;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.data.UserEventCard;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserEventCardService extends AbstractService {

	private UserEventCard userCard;
	private String userId;

	private String eventId;
	private EventBasic eventBasic;
	private boolean isAllowingMessaging;
	private boolean currentUserCanMessage;
	private boolean alive;

	public GetUserEventCardService(Context applicationContext, String userId,
			String eventId) {
		super(applicationContext);
		this.userId = userId;
		this.eventId = eventId;
	}

	@Override
	protected void getResponseObject(String response) {

		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetEventsInterface getEventCardCall = ServiceGenerator.createService(
				GetEventsInterface.class, context);
		getEventCardCall.GetEventCard(eventId, userId, callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		// "card", its "event" object and every field read with getString, getBoolean or getInt are
		// required. A missing one throws JSONException and stops parsing, possibly after some
		// fields were already set.
		JSONObject cardObject = responseData.getJSONObject("card");
		User user = JSONParser.parseUser(cardObject);

		String twitter = cardObject.optString("twitter");

		// Facebook falls back to "" when there is no "fb" object. twitter, bio, title and company
		// use optString, which also gives "" when the key is absent.
		JSONObject fbObject = cardObject.optJSONObject("fb");
		String facebook = "";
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
		// Tags default to an empty list, never null.
		ArrayList<String> tags = new ArrayList<String>();

		if (tagsArray != null) {
			for (int i = 0; i < tagsArray.length(); i++) {

				tags.add(tagsArray.getString(i));
			}
		}

		int handshakes = cardObject.getInt("handshakes");

		int commonEvents = 0;
		int commonFollows = 0;

		// Unlike tags, these lists stay null unless "common" holds the matching array, and both
		// counts stay 0 without "common". Readers of the card must handle null lists.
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
					// Common friends carry only a display name and an avatar. Escaped slashes in
					// the avatar are undone, e.g. "img\/a.png" becomes "img/a.png".
					String img = object.getString("avatar");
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
		// This local eventId shadows the field, so the EventBasic takes the id from the reply
		// rather than the id that was sent.
		String eventId = event.getString("id");
		String eventName = event.getString("name");
		String eventImage = event.getString("image");
		eventImage = eventImage.replace("\\/", "/");

		alive = event.getBoolean("isAlive");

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
		// setHandshakeStatus is called only when the card's user differs from the inherited
		// loggedInUser. For the viewer's own card, no handshake data is read.
		if (!userId.equals(loggedInUser)) {
			JSONObject handshakeObject = cardObject
					.optJSONObject("handshake");
			int status = handshakeObject.optInt("status");
			// A status of 0 whose "sentBy" equals "other" is rewritten to 3 before
			// HandshakeStatus.fromVal maps it. Any other sentBy value keeps 0.
			if (status == 0) {
				String actor = handshakeObject.getString("sentBy");

				if (actor.equals("other"))
					status = 3;
			}
			HandshakeStatus handshakeStatus = HandshakeStatus.fromVal(status);

			userCard.setHandshakeStatus(handshakeStatus);
			// The handshake id is read, and is then required, only for REQUEST_RECEIVED.
			if (handshakeStatus.equals(HandshakeStatus.REQUEST_RECEIVED)) {

				String handshakeId = handshakeObject.getString("id");
				userCard.setHandshakeId(handshakeId);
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
