/*
 * Loads a user's home feed through GetUserActivitiesInterface: mixed activity items and
 * recommended events, plus, in featured mode, a separate list of featured events. execute chooses
 * among three requests: the featured first page, a paged request with direction and two cursors,
 * or a plain one. getResponseObject stores the reply, and parseResponse reads it to fill userFeeds
 * and featuredEvents. Parsing also advances two cursors: sinceActivityId from activity items and
 * sinceEventId from recommended events. Callers read these cursors back to build the next paged
 * request.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventFeed;
import com.drarevex.brilatec.android.data.FollowFeed;
import com.drarevex.brilatec.android.data.HomeFeeds;
import com.drarevex.brilatec.android.data.NewsFeedType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;
import com.drarevex.brilatec.android.util.ServerDateFormat;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserFeedService extends AbstractService {

	/**
	 * 1 selects both the featured request and parsing of the "featured" array. Any other value,
	 * including the 0 left by the paged constructor, selects neither.
	 */
	int featured;
	String userId;
	ArrayList<HomeFeeds> userFeeds;
	String sinceActivityId = "";
	String sinceEventId = "";
	ArrayList<EventBasic> featuredEvents;

	public String getSinceActivityId() {
		return sinceActivityId;
	}

	public void setSinceActivityId(String sinceActivityId) {
		this.sinceActivityId = sinceActivityId;
	}

	public String getSinceEventId() {
		return sinceEventId;
	}

	public void setSinceEventId(String sinceEventId) {
		this.sinceEventId = sinceEventId;
	}

	public GetUserFeedService(Context context, int featured, String userId) {
		super(context);

		this.featured = featured;
		this.userId = userId;
	}

	/**
	 * Cursor values sent to the server, set only by the paged constructor. They are separate from
	 * the since fields that parseResponse updates.
	 */
	String direction;
	String querysinceActivityId;
	String querysinceEventId;

	/**
	 * featured stays 0 here, so the non-empty check on direction decides between the paged and the
	 * plain request.
	 */
	public GetUserFeedService(Context context, String userId, String direction,
			String sinceActivityId, String sinceEventId) {
		super(context);

		this.direction = direction;
		this.querysinceActivityId = sinceActivityId;
		this.querysinceEventId = sinceEventId;

		this.userId = userId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetUserActivitiesInterface userfeedcall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);

		// featured wins over direction. The featured request sends the flag 1 and a page size of
		// 8, the paged request sends the same size of 8, and the plain request sends only the user
		// id.
		if (featured == 1) {
			userfeedcall.getuserFeed(userId, 1, 8, callback);

		} else if (UtilFunctions.stringIsNotEmpty(direction)) {
			userfeedcall.getuserFeed(userId, direction, querysinceActivityId,
					querysinceEventId, 8, callback);

		} else {

			userfeedcall.getuserFeed(userId, callback);
		}

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = this.jsonResponse.getData();
		JSONArray feedsArray = responseData.optJSONArray("feed");

		// Featured events are parsed only in featured mode and only if a "featured" array exists.
		// Otherwise featuredEvents keeps its previous value, which is null at first.
		if (featured == 1) {
			JSONArray featuredEventsArray = responseData
					.optJSONArray("featured");

			if (featuredEventsArray != null) {
				featuredEvents = new ArrayList<EventBasic>();
				int feturedlen = featuredEventsArray.length();
				for (int i = 0; i < feturedlen; i++) {

					JSONObject eventObject = featuredEventsArray
							.getJSONObject(i);
					String featuredid = eventObject.getString("id");
					// The EventBasic takes "eventId" as its id, while the entry's own "id" is kept
					// separately through setFeaturedID.
					String eventId = eventObject.getString("eventId");
					Log.i("eventid featured", eventId);

					String name = eventObject.getString("name");
					String address = eventObject.getString("address");
					String start = eventObject.getString("startDate");
					String end = eventObject.getString("endDate");
					// Both dates are required strings converted by ServerDateFormat. A failure
					// there ends parsing before the feed array is read.
					ServerDateFormat formatter = new ServerDateFormat();
					Date startDate = formatter.parse(start);
					Date endDate = formatter.parse(end);

					JSONObject imageObject = eventObject.getJSONObject("image");
					String imageLargeUrl = imageObject.getString("large");
					// Escaped slashes in image URLs are undone, e.g. "a\/b.png" becomes "a/b.png".
					imageLargeUrl = imageLargeUrl.replace("\\/", "/");
					String imageSmallUrl = imageObject.getString("small");
					imageSmallUrl = imageSmallUrl.replace("\\/", "/");
					String coverImageThumb = imageObject
							.getString("coverImageThumb");
					coverImageThumb.replace("\\/", "/");

					String coverimageUrl = imageObject.getString("coverImage");
					coverimageUrl = coverimageUrl.replace("\\/", "/");

					String eventImageUrl = imageObject.getString("eventImage");
					eventImageUrl = eventImageUrl.replace("\\/", "/");

					EventBasic featuredEvent = new EventBasic(eventId, name);
					featuredEvent.setImageLargeUrl(imageLargeUrl);
					featuredEvent.setImageSmallUrl(imageSmallUrl);
					featuredEvent.setLocation(address);
					featuredEvent.setCoverimageUrl(coverimageUrl);
					featuredEvent.setImageUrl(eventImageUrl);
					featuredEvent.setStartDate(startDate);
					featuredEvent.setEndDate(endDate);
					featuredEvent.setFeaturedID(featuredid);
					featuredEvents.add(featuredEvent);
				}
			}
		}

		if (feedsArray != null) {
			userFeeds = new ArrayList<HomeFeeds>();
			int len = feedsArray.length();

			for (int i = 0; i < len; i++) {

				JSONObject feedsObject = feedsArray.getJSONObject(i);
				String type = feedsObject.getString("type");
				// A RecommendedEvent adds the parsed EventBasic itself to the HomeFeeds list. It
				// advances sinceEventId instead of sinceActivityId.
				if (type.equalsIgnoreCase("RecommendedEvent")) {
					EventBasic eventBasic = JSONParser.parseEvent(feedsObject
							.getJSONObject("event"));
					sinceEventId = eventBasic.getId();

					userFeeds.add(eventBasic);
				} else if (type.equalsIgnoreCase("FollowUser")) {

					User user = JSONParser.parseUser(feedsObject
							.getJSONObject("user"));

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					// Each object in the required "follow" array becomes one followed user of a
					// single FollowFeed.
					JSONArray followObject = feedsObject.getJSONArray("follow");
					ArrayList<User> users = new ArrayList<User>();
					int followLen = followObject.length();
					for (int k = 0; k < followLen; k++) {

						User followedUser = JSONParser.parseUser(followObject
								.getJSONObject(k));
						users.add(followedUser);
					}
					sinceActivityId = id;
					FollowFeed followItem = new FollowFeed(id, user,
							NewsFeedType.FOLLOW_USER, users, time);

					userFeeds.add(followItem);
				} else if (type.equalsIgnoreCase("AttendEvent")) {
					User user = JSONParser.parseUser(feedsObject
							.getJSONObject("user"));

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					EventBasic event = JSONParser.parseEvent(feedsObject
							.getJSONObject("event"));
					// optString makes a missing "text" an empty message rather than null; the same
					// holds for the share and check-in branches.
					String msg = feedsObject.optString("text");

					EventFeed activityItem = new EventFeed(id, user,
							NewsFeedType.ATTEND_EVENT, event, msg, time);
					userFeeds.add(activityItem);
				} else if (type.equalsIgnoreCase("ShareEvent")) {

					User user = JSONParser.parseUser(feedsObject
							.getJSONObject("user"));

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					EventBasic event = JSONParser.parseEvent(feedsObject
							.getJSONObject("event"));

					String msg = feedsObject.optString("text");

					EventFeed activityItem = new EventFeed(id, user,
							NewsFeedType.SHARE_EVENT, event, msg, time);
					userFeeds.add(activityItem);
				} else if (type.equalsIgnoreCase("EventCheckin")) {

					User user = JSONParser.parseUser(feedsObject
							.getJSONObject("user"));

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					EventBasic event = JSONParser.parseEvent(feedsObject
							.getJSONObject("event"));

					String msg = feedsObject.optString("text");

					EventFeed activityItem = new EventFeed(id, user,
							NewsFeedType.CHECKIN, event, msg, time);
					userFeeds.add(activityItem);
				} else if (type.equalsIgnoreCase("Handshake")) {
					User user = JSONParser.parseUser(feedsObject
							.getJSONObject("user"));

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					EventBasic event = JSONParser.parseEvent(feedsObject
							.getJSONObject("event"));

					String msg = feedsObject.optString("text");

					EventFeed activityItem = new EventFeed(id, user,
							NewsFeedType.HANDSHAKE, event, msg, time);

					JSONObject secondUserObject = feedsObject
							.getJSONObject("user2");
					Log.i("user2", (secondUserObject == null) + "");
					User secondUser = JSONParser.parseUser(secondUserObject);
					activityItem.setUser2(secondUser);
					userFeeds.add(activityItem);
				} else if (type.equalsIgnoreCase("EventCreated")) {

					User user = JSONParser.parseUser(feedsObject
							.getJSONObject("user"));
					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					JSONArray createdEvents = feedsObject
							.getJSONArray("eventsCreated");

					// An empty "eventsCreated" array adds no item, although sinceActivityId has
					// already moved to this activity's id.
					if (createdEvents.length() > 0)

					{
						// Show one randomly chosen created event
						Random r = new Random();
						// nextInt(n) yields 0 to n-1. For example, with 3 created events the index
						// is 0, 1 or 2, so reloading the same reply can show a different event.
						int index = r.nextInt(createdEvents.length());
						if (index >= createdEvents.length())
							index = 0;
						EventBasic event = JSONParser.parseEvent(createdEvents
								.getJSONObject(index));

						EventFeed activityItem = new EventFeed(id, user,
								NewsFeedType.CREATE_EVENT, event, time);
						userFeeds.add(activityItem);

					}

				}
			}

		}
	}

	/**
	 * Null until a reply containing a "feed" array has been parsed.
	 */
	public ArrayList<HomeFeeds> getUserFeeds() {
		return userFeeds;
	}

	/**
	 * Null unless featured mode parsed a "featured" array.
	 */
	public ArrayList<EventBasic> getFeaturedEvents() {
		return featuredEvents;
	}
}
