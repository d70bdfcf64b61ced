/*
 * Downloads a page of an event's timeline or feed, mixing statuses and polls, and turns each item
 * into a Post. fetch picks the path by feedType and sends the query from buildQuery. The shared
 * callback then runs parseResponse, which also updates the newest and oldest status and poll ids.
 * These cursors, read through the getters, describe the page just parsed and match the arguments
 * of the paging constructor.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.model.ShareType;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventTimelineInterface;
import com.brilatec.moneytalks.support.JsonParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventTimelineRequest extends CacheableRequest {

	private String sinceId = "";
	/**
	 * The four cursors are filled by the paging constructor and overwritten by parseResponse.
	 */
	private String oldestStatusId = "";
	private String oldestPollId = "";
	private String newestStatusId = "";
	private String newestPollId = "";
	private ArrayList<Post> timeline;
	private String eventId;
	private String sessionId;
	/**
	 * Left 0 by the first and third constructors, so those requests use the feed.
	 */
	int feedType;
	boolean future;

	public EventTimelineRequest(Context context, String eventId) {
		super(context);
		this.eventId = eventId;
	}
	public EventTimelineRequest(Context context, String eventId, String sinceId, int feedType) {
		super(context);
		this.eventId = eventId;
		this.sinceId = sinceId;
		this.feedType = feedType;
	}
	/**
	 * future decides whether the ids fill the newest pair or the oldest pair.
	 */
	public EventTimelineRequest(Context context, String eventId, String statusId, String pollId, boolean future) {
		super(context);
		this.eventId = eventId;
		if (future) {
			this.newestStatusId = statusId;
			this.newestPollId = pollId;
		} else {
			this.oldestStatusId = statusId;
			this.oldestPollId = pollId;
		}
		this.future = future;
	}
	/**
	 * Same as the sinceId constructor but fixed to the timeline and able to ask for the future
	 * direction.
	 */
	public EventTimelineRequest(Context context, String eventId, String sinceId, boolean future) {
		super(context);
		this.eventId = eventId;
		this.sinceId = sinceId;
		this.feedType = 1;
		this.future = future;
	}

	@Override
	protected final void createParser(String t) {
		parser = new ObjectResponse(t);
	}

	public final void fetch() {
		GetEventTimelineInterface downloader = MainApiFactory.createService(GetEventTimelineInterface.class, context);
		String feed = "";
		// feed type 1 requests the timeline, anything else the feed
		if (feedType == 1)
			feed = "timeline";
		else
			feed = "feed";
		downloader.getTimeline(eventId, feed, buildQuery(), callback);
	}

	private String buildQuery() {
		JSONObject main = new JSONObject();
		JSONObject query = new JSONObject();
		try {
			// Newest ids win over oldest ones, and direction is written only when it matches
			// future; e.g. the paging constructor with status s9, poll p3 and future false gives
			// sinceStatusId s9, sincePollId p3, direction past and limit 8.
			if (!StringUtil.isEmpty(newestStatusId)) {
				query.put("sinceStatusId", newestStatusId);
				if (future)
					query.put("direction", "future");
			} else if (!StringUtil.isEmpty(oldestStatusId)) {
				query.put("sinceStatusId", oldestStatusId);
				if (!future)
					query.put("direction", "past");
			}

			if (!StringUtil.isEmpty(newestPollId)) {
				query.put("sincePollId", newestPollId);
				if (future)
					query.put("direction", "future");
			}else if (!StringUtil.isEmpty(oldestPollId)) {
				query.put("sincePollId", oldestPollId);
				if (!future)
					query.put("direction", "past");
			}

			// sinceId adds direction future only when future is set; with it false no direction is
			// sent.
			if (!StringUtil.isEmpty(sinceId)) {
				query.put("sinceId", sinceId);
				if (future)
					query.put("direction", "future");
			}
			query.put("limit", 8);
			// The session goes beside query, not inside it, and only when setSessionId was given
			// valid text before fetch.
			if (StringUtil.isValidText(sessionId)) {
				JSONObject session = new JSONObject();
				session.put("id", sessionId);
				main.put("session", session);
			}
			main.put("query", query);
		} catch (JSONException e) {}

		return main.toString();
	}

	@Override
	protected final void parseResponse() throws JSONException {
		JSONObject responseObject = parser.getObject();
		// A forward load clears the newest ids so the first status and first poll of this reply
		// become the new newest.
		if (future) {
			newestPollId = "";
			newestStatusId = "";
		}
		JSONArray timelinArray = responseObject.getJSONArray("statuses");

		timeline = new ArrayList<Post>();
		int length = timelinArray.length();
		JSONObject jsonObj;

		String statusId; String message; String authorName; String createdAt;
		Post post; String smallImg; String largeImg;
		int socialType; ShareType shareType;

		PostType postType;

		JSONObject userObj;

		for (int i=0; i<length; i++) {
			jsonObj = timelinArray.getJSONObject(i);

			int type = jsonObj.getInt("type");
			postType = PostType.fromCode(type);

			// Unknown type codes are skipped and set no cursor.
			if (postType == null) continue;

			statusId = jsonObj.getString("id");
			createdAt = jsonObj.getString("createdAt");

			if (postType.equals(PostType.POLL)) {
				if (newestPollId.equals(""))
					newestPollId = statusId;
				// Each poll overwrites the oldest poll id, so it ends at the last poll in the
				// reply.
				oldestPollId = statusId;
				// For polls, name is the poll title and takes the same constructor slot
				// EventPollsRequest gives its title.
				authorName   = jsonObj.getString("name");
				message      = jsonObj.getString("description");
				int hitsCount      = jsonObj.getInt("hitsCount");

				JSONArray optionsArray = jsonObj.getJSONArray("options");
				
				// userObj is reused below for each option, so createdBy is parsed first.
				userObj = jsonObj.getJSONObject("createdBy");
				User createdBy = JsonParser.parseUser(userObj);

				boolean isThisChosen = false;
				String optionId; String optionName; JSONObject statsObj; JSONObject jsonObject;
				boolean isChosen; int optionHitsCount; int percentage;

				ArrayList<PollAnswer> options = new ArrayList<PollAnswer>();
				int optionsLength = optionsArray.length();
				for (int j=0; j<optionsLength; j++) {
					jsonObject = optionsArray.getJSONObject(j);
					optionId = jsonObject.getString("id");
					optionName = jsonObject.getString("name");
					statsObj = jsonObject.getJSONObject("stats");
					optionHitsCount = statsObj.getInt("hitsCount");
					percentage = statsObj.getInt("percentage");
					userObj = jsonObject.getJSONObject("user");
					isChosen = userObj.getBoolean("isChosen");
					isThisChosen = isThisChosen ? true : isChosen;

					PollAnswer option = new PollAnswer(optionId, optionName, optionHitsCount, percentage);
					option.setChosenByMe(isChosen);
					options.add(option);
				}

				post = new Post(statusId, authorName, message, hitsCount, createdAt, options, postType);

				// image is required for polls; a large URL in imgObj, when present, replaces it.
				String imageLink = jsonObj.getString("image");
				if (imageLink != null)
					post.setImageUrl(imageLink);

				JSONObject imgObj = jsonObj.optJSONObject("imgObj");
				if (imgObj != null)
					post.setImageUrl(imgObj.optString("large"));

				post.setAuthor(createdBy);
				post.setChosen(isThisChosen);
			} else {
				if (newestStatusId.equals(""))
					newestStatusId = statusId;
				// As with polls, the newest status id is set once and the oldest moves to each
				// later status.
				oldestStatusId = statusId;

				message = jsonObj.getString("text");
				socialType = jsonObj.getInt("social");
				shareType = ShareType.fromCode(socialType);
				userObj = jsonObj.getJSONObject("user");
				User createdBy = JsonParser.parseUser(userObj);
				post = new Post(statusId, createdBy, message, createdAt, postType);
				post.setShareType(shareType);
				// The image object is optional; when present, its small and large URLs fill the
				// small image and main image.
				JSONObject imageObj = jsonObj.optJSONObject("image");

				if (imageObj != null) {
					smallImg = imageObj.optString("small");
					largeImg = imageObj.optString("large");

					post.setSmallImage(smallImg);
					post.setImageUrl(largeImg);
				}
			}
			// Any item may carry a session, and its id and name are both required when it does.
			JSONObject sessionObj = jsonObj.optJSONObject("session");
			if (sessionObj != null) {
				String sessionId = sessionObj.getString("id");
				String sessionName = sessionObj.getString("name");
				post.setSessionId(sessionId);
				post.setSessionName(sessionName);
			}
			timeline.add(post);
		}
	}

	public final ArrayList<Post> getTimeline() {
		return timeline;
	}
	public final String getNewestStatusId() {
		return newestStatusId;
	}
	public final String getNewestPollId() {
		return newestPollId;
	}
	public final String getOldestStatusId() {
		return oldestStatusId;
	}
	public final String getOldestPollId() {
		return oldestPollId;
	}
	/**
	 * Must be called before fetch, since buildQuery reads the session id.
	 */
	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
