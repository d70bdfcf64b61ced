/*
 * Fetches a single poll of an event by its id and maps the response's "poll" object to an
 * EventPostItem of type POLL, with each option as a PollAnswer. execute sends eventId and
 * questionId with the inherited callback. parseResponse reads jsonResponse, which
 * getResponseObject fills as a JSONResponse. getQuestion returns null until a parse succeeds.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.EventPostType;
import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPollQuestionService extends AbstractService {
    private EventPostItem question;
    private String eventId,questionId;

    public GetEventPollQuestionService(Context applicationContext,String eventId,String questionId) {
        super(applicationContext);
        this.eventId = eventId;
        this.questionId=questionId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventsInterface pollQuestioncall = ServiceGenerator.createService(GetEventsInterface.class, context);

        pollQuestioncall.GetEventPollQuestion(eventId,questionId,callback);
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONObject responseData = jsonResponse.getData();

        JSONObject questionObject = responseData.getJSONObject("poll");

        String id = questionObject.getString("id");
        String name = questionObject.getString("name");
        String description = questionObject.getString("description");
        int hitsCount = questionObject.getInt("hitsCount");
        // The image is optional: imageLargeUrl stays "" when "imgObj" is absent and becomes ""
        // through optString when "large" is missing.
        JSONObject imageObject = questionObject.optJSONObject("imgObj");
        String imageLargeUrl = "";
        if (imageObject != null)
            imageLargeUrl = imageObject.optString("large");
        String time = questionObject.getString("createdAt");
        // "createdBy" is required, and its content is mapped to a User by JSONParser.parseUser.
        JSONObject userObject =   questionObject.getJSONObject("createdBy");
        User user = JSONParser.parseUser(userObject);

        JSONArray answersArray = questionObject.getJSONArray("options");
        ArrayList<PollAnswer>answers = new ArrayList<>();
        boolean isAnsweredByMe = false;

        int answersLen = answersArray.length();

        // Each option must carry "id", "name", a "stats" object with "hitsCount" and "percentage",
        // and a "user" object with "isChosen". A missing key throws JSONException and aborts the
        // parse before question is assigned.
        for (int j = 0; j < answersLen; j++ ) {
            JSONObject answerObject = answersArray.getJSONObject(j);

            String answerId = answerObject.getString("id");
            String answerName = answerObject.getString("name");

            JSONObject answerStats = answerObject.getJSONObject("stats");

            int answerHitsCount = answerStats.getInt("hitsCount");
            int answerPercentage = answerStats.getInt("percentage");

            JSONObject u = answerObject.getJSONObject("user");

            boolean chosenByMe = u.getBoolean("isChosen");

            // A single chosen option marks the whole poll as answered: options flagged false,
            // true, false give true. With no options the value stays false.
            if(chosenByMe)isAnsweredByMe=true;


            PollAnswer answer = new PollAnswer(answerId, answerName, answerHitsCount, answerPercentage);
            answer.setChosenByMe(chosenByMe);
            answers.add(answer);

        }

            // createdAt is passed on as the raw string and is not parsed as a date.
            question = new EventPostItem(id, name, description, hitsCount, time, answers, EventPostType.POLL);
            question.setOwner(user);
            question.setAnsweredByMe(isAnsweredByMe);
            question.setImage(imageLargeUrl);
    }

    public EventPostItem getQuestion() {
        return question;
    }
}
