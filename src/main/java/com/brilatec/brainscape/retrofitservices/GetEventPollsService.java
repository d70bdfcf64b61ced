/*
 * Loads a page of an event's polls and parses each entry into an EventPostItem of type POLL.
 * execute sends the event id and a JSON query string from addParamsRestClient, along with the
 * inherited callback. getResponseObject wraps the reply, and parseResponse turns its "polls" array
 * into the list that getQuestions returns. sinceId and future pick where the page starts and which
 * way it runs, and setSinceId can move that point between calls.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.EventPostType;
import com.brilatec.brainscape.data.PollAnswer;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.JSONParser;
import com.brilatec.brainscape.util.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPollsService extends AbstractService {

	private String eventId;
	/**
	 * Blank means no starting point, so the request asks for the first LIMIT polls without a
	 * direction.
	 */
	private String sinceId = "";

	private ArrayList<EventPostItem> polls;
	/**
	 * Page size, sent as "limit" with every request.
	 */
	public final static int LIMIT = 8;

	/**
	 * Read only when sinceId is not blank; the one-argument constructor leaves it false.
	 */
	boolean future;

	public GetEventPollsService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;

	}

	public GetEventPollsService(Context applicationContext, String eventId,
			String sinceId, boolean future) {
		super(applicationContext);
		this.eventId = eventId;
		this.sinceId = sinceId;
		this.future = future;

	}

	public String getSinceId() {
		return sinceId;
	}

	public void setSinceId(String sinceId) {
		this.sinceId = sinceId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetEventsInterface pollscall = ServiceGenerator.createService(
				GetEventsInterface.class, context);

		pollscall.getEventPolls(eventId, addParamsRestClient(), callback);
	}

	/**
	 * Builds the JSON query string sent with the polls request.
	 * 
	 * @return JSON string
	 */
	protected String addParamsRestClient() {
		JSONObject dataObject = new JSONObject();
		JSONObject queryObject = new JSONObject();
		try {
			// With sinceId "p42" and future true, the query holds since "p42", direction "future"
			// and limit 8; with a blank sinceId it holds only limit 8.
			if (!CommonUtils.isBlank(sinceId)) {
				queryObject.put("since", sinceId);
				if (future) {
					queryObject.put("direction", "future");
				} else {
					queryObject.put("direction", "past");
				}
			}

			queryObject.put("limit", LIMIT);
			dataObject.put("query", queryObject);
		} catch (JSONException e) {
		}

		return dataObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		JSONArray questionsArray = responseData.getJSONArray("polls");

		// The list is created before the loop, so if an entry fails with JSONException, the getter
		// returns the polls parsed up to that point.
		polls = new ArrayList<EventPostItem>();
		int len = questionsArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject questionObject = questionsArray.getJSONObject(i);

			String id = questionObject.getString("id");
			String name = questionObject.getString("name");
			String description = questionObject.getString("description");
			int hitsCount = questionObject.getInt("hitsCount");
			JSONObject imageObject=questionObject.optJSONObject("imgObj");
			String imageLargeUrl = "";
			if(imageObject != null){
				imageLargeUrl=imageObject.optString("large");
			}
			
			String time = questionObject.getString("createdAt");

			JSONObject userObject = questionObject.getJSONObject("createdBy");
			User user = JSONParser.parseUser(userObject);

			JSONArray answersArray = questionObject.getJSONArray("options");
			ArrayList<PollAnswer> answers = new ArrayList<PollAnswer>();
			boolean isAnsweredByMe = false;
			int answersLen = answersArray.length();
			// Each option needs id, name, stats with hitsCount and percentage, and user.isChosen,
			// and any chosen option marks the whole poll as answered by the current user.
			for (int j = 0; j < answersLen; j++) {
				JSONObject answerObject = answersArray.getJSONObject(j);

				String answerId = answerObject.getString("id");
				String answerName = answerObject.getString("name");
				JSONObject answerStats = answerObject.getJSONObject("stats");
				int answerHitsCount = answerStats.getInt("hitsCount");
				int answerPercentage = answerStats.getInt("percentage");

				JSONObject u = answerObject.getJSONObject("user");
				boolean chosenByMe = u.getBoolean("isChosen");

				if (chosenByMe)
					isAnsweredByMe = true;

				PollAnswer answer = new PollAnswer(answerId, answerName,
						answerHitsCount, answerPercentage);
				answer.setChosenByMe(chosenByMe);
				answers.add(answer);
			}
			EventPostItem item = new EventPostItem(id, name, description,
					hitsCount, time, answers, EventPostType.POLL);

			item.setOwner(user);
			item.setAnsweredByMe(isAnsweredByMe);
			item.setImage(imageLargeUrl);

			if (item != null)
				polls.add(item);
		}

	}

	public ArrayList<EventPostItem> getQuestions() {
		return polls;
	}

}
