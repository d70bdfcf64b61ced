/*
 * Fetches a single poll of an event by event and question id and builds one EventPostItem of type
 * POLL from the "poll" object in the reply. execute sends the request with the inherited callback,
 * and getResponseObject wraps the raw reply in a JSONResponse. parseResponse reads that object
 * into the question field that getQuestion returns, which is null until a parse completes.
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

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPollQuestionService extends AbstractService{

	private String eventId;
	private String questionId;

	private EventPostItem question;

	public GetEventPollQuestionService(Context applicationContext,
			String eventId, String questionId) {
		super(applicationContext);
		this.eventId = eventId;
		this.questionId = questionId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {

		GetEventsInterface pollQuestioncall = ServiceGenerator.createService(
				GetEventsInterface.class, context);

		pollQuestioncall.GetEventPollQuestion(eventId,questionId,
				 callback);
		
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();

		JSONObject questionObject = responseData.getJSONObject("poll");

		String id = questionObject.getString("id");
		String name = questionObject.getString("name");
		String description = questionObject.getString("description");
		int hitsCount = questionObject.getInt("hitsCount");

		// The image is optional: without "imgObj" the URL stays "", and an object present without
		// "large" also gives "".
		JSONObject imageObject=questionObject.optJSONObject("imgObj");
		String imageLargeUrl = "";
		if(imageObject != null){
			imageLargeUrl=imageObject.optString("large");
		}
		
		String time = questionObject.getString("createdAt");

		JSONObject userObject = questionObject.getJSONObject("createdBy");
		User user = JSONParser.parseUser(userObject);

		// "options" is required, and each option must carry id, name, a stats object with
		// hitsCount and percentage, and a user object with isChosen; any missing key throws
		// JSONException before question is assigned.
		JSONArray answersArray = questionObject.getJSONArray("options");
		ArrayList<PollAnswer> answers = new ArrayList<PollAnswer>();
		boolean isAnsweredByMe = false;
		int answersLen = answersArray.length();
		for (int j = 0; j < answersLen; j++) {
			JSONObject answerObject = answersArray.getJSONObject(j);

			String answerId = answerObject.getString("id");
			String answerName = answerObject.getString("name");
			JSONObject answerStats = answerObject.getJSONObject("stats");
			int answerHitsCount = answerStats.getInt("hitsCount");
			int answerPercentage = answerStats.getInt("percentage");

			JSONObject u = answerObject.getJSONObject("user");
			boolean chosenByMe = u.getBoolean("isChosen");

			// The poll counts as answered by the current user as soon as any option is flagged
			// chosen; with no options, or none chosen, it stays false.
			if (chosenByMe)
				isAnsweredByMe = true;

			PollAnswer answer = new PollAnswer(answerId, answerName,
					answerHitsCount, answerPercentage);
			answer.setChosenByMe(chosenByMe);
			answers.add(answer);
		}
		question = new EventPostItem(id, name, description, hitsCount, time,
				answers, EventPostType.POLL);

		question.setOwner(user);
		question.setAnsweredByMe(isAnsweredByMe);
		question.setImage(imageLargeUrl);
	}

	public EventPostItem getQuestion() {
		return question;
	}


}
