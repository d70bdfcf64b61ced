/*
 * Loads a single poll of an event by its question id and turns the reply into an EventPostItem of
 * type POLL with its answer options. execute sends eventId and questionId through
 * GetEventsInterface.GetEventPollQuestion together with this.callback. getResponseObject wraps the
 * reply as a JSONResponse, and parseResponse reads the object under "poll" from its data.
 * getQuestion returns null until parseResponse has completed.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.data.PollAnswer;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPollQuestionService extends AbstractService {
	
	private String eventId;
	private String questionId;
	
	private EventPostItem question;
	
	public GetEventPollQuestionService(Context context, String eventId, String questionId) {
		super(context);
		this.eventId = eventId;
		this.questionId = questionId;
	}

	@Override
	protected void getResponseObject(String response) {
		this.jsonResponse = new JSONResponse(response);		
	}

	public void execute() {
		GetEventsInterface pollQuestioncall = ServiceGenerator.createService(GetEventsInterface.class, context);
		pollQuestioncall.GetEventPollQuestion(this.eventId, this.questionId, this.callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		// The fields below are read with getX, so a missing poll, id, name, description,
		// hitsCount, createdAt, createdBy or options key throws JSONException before question is
		// assigned.
		JSONObject questionObject = responseData.getJSONObject("poll");

		String id = questionObject.getString("id");		
		String name = questionObject.getString("name");
		String description = questionObject.getString("description");
		int hitsCount = questionObject.getInt("hitsCount");
		// The image is optional. Without imgObj the URL keeps the value set just below, and
		// optString also returns an empty string when large is missing.
		JSONObject imageObject = questionObject.optJSONObject("imgObj");
		String imageLargeUrl = "";
		if(imageObject!=null)
			imageLargeUrl = imageObject.optString("large");
		String time = questionObject.getString("createdAt");
		JSONObject userObject = questionObject.getJSONObject("createdBy");
		User user = JSONParser.parseUser(userObject);
		JSONArray answersArray = questionObject.getJSONArray("options");
		ArrayList<PollAnswer> answers = new ArrayList<>();
		// Becomes true when any option's user.isChosen is true. For example, options flagged
		// false, true, false lead to setAnsweredByMe(true) on the poll.
		boolean isAnsweredByMe = false;
		int answersLen = answersArray.length();
		for(int j=0; j<answersLen; j++) {
			JSONObject answerObject = answersArray.getJSONObject(j);
			
			String answerId = answerObject.getString("id");
			String answerName = answerObject.getString("name");
			
			JSONObject answerStats = answerObject.getJSONObject("stats");
			int answerHitsCount = answerStats.getInt("hitsCount");
			int answerPercentage = answerStats.getInt("percentage");
			
			JSONObject answerUser = answerObject.getJSONObject("user");
			boolean chosenByMe = answerUser.getBoolean("isChosen");
			if(chosenByMe) {
				isAnsweredByMe = true;
			}
			
			// Each PollAnswer keeps the server's hitsCount and percentage exactly as sent. Nothing
			// here recomputes them or checks that the percentages add up.
			PollAnswer answer = new PollAnswer(answerId, answerName, answerHitsCount, answerPercentage);
			answer.setChosenByMe(chosenByMe);
			answers.add(answer);
			
		}
		
		question = new EventPostItem(id, name, description, hitsCount, time, answers, EventPostType.POLL);
		question.setOwner(user);
		question.setAnsweredByMe(isAnsweredByMe);
		question.setImage(imageLargeUrl);
		
	}
	
	public EventPostItem getQuestion() {
		return this.question;
	}

}
