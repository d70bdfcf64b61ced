/*
 * Fetches one user's activity list through GetUserActivitiesInterface and turns the JSON reply
 * into HomeFeeds items. execute picks the paged or the unpaged request and passes the inherited
 * callback. getResponseObject wraps the raw reply in a JSONResponse, and parseResponse must run
 * after it because it reads that jsonResponse. parseResponse fills userFeeds from the "activities"
 * array and records the id of the last parsed activity in sinceActivityId, which callers can read
 * back to ask for the next page.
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
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserActivitiesService extends AbstractService {

	private String userId;
	/**
	 * Stays null until parseResponse sees an "activities" array; an empty array yields an empty
	 * list rather than null.
	 */
	private ArrayList<HomeFeeds> userFeeds;
	/**
	 * Overwritten with each recognised activity's id, so after parsing it holds the id of the last
	 * recognised activity in the array. This includes an EventCreated entry that adds no item.
	 */
	String sinceActivityId = "";

	public String getSinceActivityId() {
		return sinceActivityId;
	}

	public void setSinceActivityId(String sinceActivityId) {
		this.sinceActivityId = sinceActivityId;
	}

	/**
	 * Unpaged form: direction and querysinceActivityId stay null, so execute sends only the user
	 * id and page size.
	 */
	public GetUserActivitiesService(Context context, String userId) {
		super(context);

		this.userId = userId;
	}

	/**
	 * Paging inputs set only by the four-argument constructor. querysinceActivityId is the cursor
	 * sent to the server, kept apart from sinceActivityId, which parseResponse produces.
	 */
	String direction;
	String querysinceActivityId;

	public GetUserActivitiesService(Context context, String userId,
			String direction, String sinceActivityId) {
		super(context);

		this.userId = userId;

		this.direction = direction;
		this.querysinceActivityId = sinceActivityId;

	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetUserActivitiesInterface getActivities = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);

		// When UtilFunctions.stringIsNotEmpty accepts direction, the direction and cursor are sent
		// along with a page size of 8. Otherwise only the user id and the same size of 8 go out.
		if (UtilFunctions.stringIsNotEmpty(direction)) {
			getActivities.getuserActivities(userId, direction,
					querysinceActivityId, 8, callback);
		} else {

			getActivities.getuserActivities(userId, 8, callback);
		}

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = this.jsonResponse.getData();
		// optJSONArray returns null when the key is missing or is not an array. In that case
		// userFeeds and the cursor keep whatever values they already had.
		JSONArray feedsArray = responseData.optJSONArray("activities");

		if (feedsArray != null) {
			userFeeds = new ArrayList<HomeFeeds>();
			int len = feedsArray.length();

			for (int i = 0; i < len; i++) {
				JSONObject feedsObject = feedsArray.getJSONObject(i);
				// getString throws JSONException when "type" is missing, which aborts the whole
				// parse. Types that match none of the case-insensitive branches below are skipped
				// without moving the cursor.
				String type = feedsObject.getString("type");

				// One FollowFeed per activity, carrying every user from the required "follow"
				// array as its followed list.
				if (type.equalsIgnoreCase("FollowUser")) {

					JSONObject userObject = feedsObject.getJSONObject("user");
					User user = JSONParser.parseUser(userObject);

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					JSONArray followObject = feedsObject.getJSONArray("follow");
					ArrayList<User> users = new ArrayList<User>();
					int followLen = followObject.length();
					for (int k = 0; k < followLen; k++) {

						JSONObject followedUserObject = followObject
								.getJSONObject(k);
						User followedUser = JSONParser
								.parseUser(followedUserObject);
						users.add(followedUser);
						user.setFollowing(true);
						Log.i("follow pasrse", followedUser.isFollowing() + "");
					}
					sinceActivityId = id;
					FollowFeed followItem = new FollowFeed(id, user,
							NewsFeedType.FOLLOW_USER, users, time);

					userFeeds.add(followItem);
				} else if (type.equalsIgnoreCase("AttendEvent")) {
					JSONObject userObject = feedsObject.getJSONObject("user");
					User user = JSONParser.parseUser(userObject);

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					JSONObject eventObject = feedsObject.getJSONObject("event");
					EventBasic event = JSONParser.parseEvent(eventObject);
					String msg = feedsObject.optString("text");

					EventFeed activityItem = new EventFeed(id, user,
							NewsFeedType.ATTEND_EVENT, event, msg, time);
					userFeeds.add(activityItem);
				} else if (type.equalsIgnoreCase("ShareEvent")) {
					JSONObject userObject = feedsObject.getJSONObject("user");
					User user = JSONParser.parseUser(userObject);

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					JSONObject eventObject = feedsObject.getJSONObject("event");
					EventBasic event = JSONParser.parseEvent(eventObject);

					String msg = feedsObject.optString("text");

					EventFeed activityItem = new EventFeed(id, user,
							NewsFeedType.SHARE_EVENT, event, msg, time);
					userFeeds.add(activityItem);
				} else if (type.equalsIgnoreCase("EventCheckin")) {

					JSONObject userObject = feedsObject.getJSONObject("user");
					User user = JSONParser.parseUser(userObject);

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					JSONObject eventObject = feedsObject.getJSONObject("event");
					EventBasic event = JSONParser.parseEvent(eventObject);

					String msg = feedsObject.optString("text");

					EventFeed activityItem = new EventFeed(id, user,
							NewsFeedType.CHECKIN, event, msg, time);
					userFeeds.add(activityItem);
				} else if (type.equalsIgnoreCase("Handshake")) {
					JSONObject userObject = feedsObject.getJSONObject("user");
					User user = JSONParser.parseUser(userObject);

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					JSONObject eventObject = feedsObject.getJSONObject("event");
					EventBasic event = JSONParser.parseEvent(eventObject);

					String msg = feedsObject.optString("text");

					EventFeed activityItem = new EventFeed(id, user,
							NewsFeedType.CHECKIN, event, msg, time);

					JSONObject secondUserObject = feedsObject
							.getJSONObject("user2");
					User secondUser = JSONParser.parseUser(secondUserObject);

					activityItem.setUser2(secondUser);
					userFeeds.add(activityItem);
				} else if (type.equalsIgnoreCase("EventCreated")) {

					JSONObject userObject = feedsObject.getJSONObject("user");
					User user = JSONParser.parseUser(userObject);

					String id = feedsObject.getString("id");

					String time = feedsObject.getString("createdAt");

					sinceActivityId = id;
					// "eventsCreated" is required, and only its first element becomes the feed
					// item. An empty array adds nothing, although the cursor has already moved to
					// this activity's id.
					JSONArray createdEvents = feedsObject
							.getJSONArray("eventsCreated");
					int createdevents = createdEvents.length();
					if (createdEvents.length() > 0)

					{
						JSONObject eventObject = createdEvents.getJSONObject(0);
						EventBasic event = JSONParser.parseEvent(eventObject);

						EventFeed activityItem = new EventFeed(id, user,
								NewsFeedType.CREATE_EVENT, event, time);
						userFeeds.add(activityItem);

					}

				}
				// Logs the running list size after every array element, including skipped ones.
				Log.i("feeds event size", "" + userFeeds.size());

			}

		}
	}

	public ArrayList<HomeFeeds> getUserFeeds() {
		return userFeeds;
	}
}
