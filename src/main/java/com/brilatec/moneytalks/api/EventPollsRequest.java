/*
 * Downloads one page of an event's polls and turns each into a Post holding its options as
 * PollAnswer entries. fetch sends the query from buildQuery through the shared callback, which
 * later runs createParser and parseResponse; getPolls then returns the list built by the last
 * parse.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.support.JsonParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventPollsRequest extends CacheableRequest {
	/**
	 * An empty since leaves the query holding only the limit.
	 */
	private String since = "";
	boolean future;

	private ArrayList<Post> polls;
	private String eventId;

	public EventPollsRequest(Context context, String eventId) {
		super(context);
		this.eventId = eventId;
	}
	public EventPollsRequest(Context context, String eventId, String pollId, boolean future) {
		super(context);
		this.eventId = eventId;
		this.since = pollId;
		this.future = future;
	}

	@Override
	protected final void createParser(String t) {
		parser = new ObjectResponse(t);
	}

	public final void fetch() {
		GetEventsInterface downloader = MainApiFactory.createService(GetEventsInterface.class, context);
		downloader.getEventPolls(eventId, buildQuery(), callback);
	}

	private String buildQuery() {
		JSONObject main = new JSONObject();
		JSONObject query = new JSONObject();
		try {
			// With since p42 and future false the query is
			// {"query":{"since":"p42","direction":"past","limit":8}}; with no since it holds just
			// the limit of 8.
			if (!StringUtil.isEmpty(since)) {
				query.put("since", since);
				if (future)
					query.put("direction", "future");
				else
					query.put("direction", "past");
			}
			query.put("limit", 8);
			main.put("query", query);
		} catch (JSONException e) {}

		return main.toString();
	}

	@Override
	protected final void parseResponse() throws JSONException {
		JSONObject responseObject = parser.getObject();
		JSONArray pollsArray = responseObject.getJSONArray("polls");

		// A new list replaces the old one on each parse; a missing required key stops the loop and
		// leaves the polls read so far.
		polls = new ArrayList<Post>();

		int length = pollsArray.length();
		JSONObject jsonObj; String optionId; String optionName; JSONArray optionsArray; JSONObject userObj; boolean isChosen; JSONObject statsObj;
		int hitsCount; int optionHitsCount; int percentage; Post poll; String pollId; String title; String question; String date; String imageUrl;
		User createdBy;

		for (int i=0; i<length; i++) {
			jsonObj = pollsArray.getJSONObject(i);
			pollId = jsonObj.getString("id");
			title = jsonObj.getString("name");
			question = jsonObj.getString("description");
			hitsCount = jsonObj.getInt("hitsCount");

			JSONObject imgObj = jsonObj.optJSONObject("imgObj");
			// imgObj is optional; without it the image URL is an empty string.
			imageUrl = imgObj != null ? imgObj.optString("large") : "";

			date = jsonObj.getString("createdAt");

			createdBy = JsonParser.parseUser(jsonObj.getJSONObject("createdBy"));

			optionsArray = jsonObj.getJSONArray("options");
			ArrayList<PollAnswer> options = new ArrayList<PollAnswer>();
			int optionsLength = optionsArray.length();

			boolean isThisChosen = false;
			for (int j=0; j<optionsLength; j++) {
				// jsonObj is reused for each option, so every poll field, including createdBy,
				// must be read before this loop.
				jsonObj = optionsArray.getJSONObject(j);
				optionId = jsonObj.getString("id");
				optionName = jsonObj.getString("name");
				statsObj = jsonObj.getJSONObject("stats");
				optionHitsCount = statsObj.getInt("hitsCount");
				percentage = statsObj.getInt("percentage");
				userObj = jsonObj.getJSONObject("user");
				isChosen = userObj.getBoolean("isChosen");
				// Once any option is chosen the flag stays true, marking the whole poll chosen.
				isThisChosen = isThisChosen ? true : isChosen;

				PollAnswer option = new PollAnswer(optionId, optionName, optionHitsCount, percentage);
				option.setChosenByMe(isChosen);
				options.add(option);
			}

			// The poll name becomes the title and its description the question.
			poll = new Post(pollId, title, question, hitsCount, date, options, PostType.POLL);
			poll.setAuthor(createdBy);
			poll.setChosen(isThisChosen);
			poll.setImageUrl(imageUrl);

			polls.add(poll);
		}
	}

	public final ArrayList<Post> getPolls() {
		return polls;
	}
}
