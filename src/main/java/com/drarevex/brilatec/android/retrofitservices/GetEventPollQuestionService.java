/*
 * Fetches a single poll of an event and builds one EventPostItem of type POLL from it, with its
 * options as PollAnswer objects. execute() calls GetEventPollQuestion with the event and question
 * ids. getResponseObject stores the wrapped reply in jsonResponse, and parseResponse then reads
 * the "poll" object from it. The per-poll parsing matches the loop body of the poll list service,
 * but here it runs once on a single object.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.data.PollAnswer;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPollQuestionService extends AbstractService {

    private String eventId,questionId;
    private EventPostItem question;

    public GetEventPollQuestionService(Context applicationContext, String eventId,String questionId) {
        super(applicationContext);
        this.eventId = eventId;
        this.questionId = questionId;
    }

    protected void getResponseObject(String responseText) {
        jsonResponse = new JSONResponse(responseText);
    }

    public void execute() {
        GetEventsInterface pollQuestioncall = ServiceGenerator.createService(GetEventsInterface.class, context);
        pollQuestioncall.GetEventPollQuestion(eventId,questionId,callback);

    }

    @Override
    protected void parseResponse() throws JSONException,ParseException {
        JSONObject data = jsonResponse.getData();
        JSONObject questionObject = data.getJSONObject("poll");
        String id = questionObject.getString("id");
        String name = questionObject.getString("name");
        String description=questionObject.getString("description");
        int hitsCount=questionObject.getInt("hitsCount");
        // imgObj is optional; without it, or without a "large" entry, the image URL is an empty
        // string.
        JSONObject imgObject=questionObject.optJSONObject("imgObj");
        String imageLargeUrl="";
        if(imgObject!=null)
            imageLargeUrl=imgObject.optString("large") ;
        String time = questionObject.getString("createdAt");
        // createdBy is required and is passed whole to JSONParser.parseUser.
        JSONObject ownerObj = questionObject.getJSONObject("createdBy");
        User user = JSONParser.parseUser(ownerObj);

        JSONArray answersArray=questionObject.getJSONArray("options");
        ArrayList<PollAnswer> answers=new ArrayList<>();
        int answersLen=answersArray.length();
        // Becomes true when any option reports isChosen, so one chosen option marks the whole poll
        // as answered by the user. With zero options it stays false.
        boolean isAnsweredByMe = false;
        for(int j=0;j<answersLen;j++){
            JSONObject answerObject=answersArray.getJSONObject(j);
            String answerId=answerObject.getString("id");
            String answerName=answerObject.getString("name");
            // stats and user are required on every option. One option missing either throws
            // JSONException, and then no question is produced.
            JSONObject answerStats=answerObject.getJSONObject("stats");
            int answerHitsCount=answerStats.getInt("hitsCount");

            int answerPercentage=answerStats.getInt("percentage");

            JSONObject u = answerObject.getJSONObject("user");
            boolean chosenByMe = u.getBoolean("isChosen");
            if(chosenByMe)
                isAnsweredByMe = true;
            PollAnswer answer=new PollAnswer(answerId,answerName,answerHitsCount,answerPercentage);
            answer.setChosenByMe(chosenByMe);
            answers.add(answer);

        }

        // createdAt is passed on as the raw string; it is not parsed into a date here.
        question=new EventPostItem(id,name,description,hitsCount,time,answers, EventPostType.POLL);
        question.setOwner(user);
        question.setAnsweredByMe(isAnsweredByMe);
        question.setImage(imageLargeUrl);


    }
    /**
     * Returns null until parseResponse has completed.
     */
    public EventPostItem getQuestion(){
        return question;

    }
}
