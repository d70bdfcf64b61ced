/*
 * Fetches a batch of an event's polls, paged by a since id and a direction, and parses each one
 * into an EventPostItem of type POLL. execute() sends the event id together with a JSON query
 * string built by addParamsRestClient, so sinceId and future must be set before it is called.
 * getResponseObject stores the wrapped reply in jsonResponse. parseResponse turns its "polls"
 * array into a new list, which getQuestions returns.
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
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPollsService extends AbstractService {

    /**
     * Maximum number of polls asked for per request; it is sent as the query's limit every time.
     */
    public static final int LIMIT = 8;
    private String eventId;
    /**
     * Starts empty, so the first constructor asks for a batch with no since cursor. setSinceId
     * moves the cursor for a later execute().
     */
    private String sinceId="";
    private ArrayList<EventPostItem> polls;
    /**
     * Matters only when sinceId is non-empty: true sends direction "future" and false sends
     * "past". The first constructor leaves it false.
     */
    boolean future;

    public GetEventPollsService(Context _context,String _eventId) {
        super(_context);
        this.eventId = _eventId;
    }

    public GetEventPollsService(Context _context,String _eventId, String sinceId,boolean future) {
        super(_context);
        this.eventId = _eventId;
        this.sinceId=sinceId;
        this.future=future;
    }

    public String getSinceId() {
        return sinceId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    @Override
    protected void getResponseObject(String responseText) {
        jsonResponse= new JSONResponse(responseText);
    }

    public void execute() {
        GetEventsInterface pollscall=ServiceGenerator.createService(GetEventsInterface.class,context);
        pollscall.getEventPolls(eventId,addParamsRestClient(), callback);

    }

    /**
     * Builds the request body as a JSON string. With sinceId "p42" and future true the result is
     * like {"query":{"since":"p42","direction":"future","limit":8}}. When stringIsEmpty accepts
     * sinceId, only the limit is sent, as {"query":{"limit":8}}. A JSONException from put is
     * caught, and whatever was built up to that point is returned.
     */
    protected String addParamsRestClient() {

        JSONObject data=new JSONObject();
        JSONObject query=new JSONObject();
        try {
            if(!UtilFunctions.stringIsEmpty(sinceId)){
                query.put("since",sinceId);
                if(future)
                    query.put("direction","future");
                else
                    query.put("direction","past");

            }
            query.put("limit",LIMIT);
            data.put("query",query);
        } catch (JSONException e) { }

        return data.toString();

    }

    @Override
    protected void parseResponse() throws JSONException,ParseException {
        JSONObject data = jsonResponse.getData();
        JSONArray questionsArray = data.getJSONArray("polls");

        // Replaced on every parse, so getQuestions holds only the latest batch.
        polls=new ArrayList<EventPostItem>();
        int len = questionsArray.length();
        for(int i=0; i < len; i++) {
            JSONObject questionObject = questionsArray.getJSONObject(i);
            String id = questionObject.getString("id");
            String name = questionObject.getString("name");
            String description=questionObject.getString("description");
            int hitsCount=questionObject.getInt("hitsCount");
            JSONObject imgObject=questionObject.optJSONObject("imgObj");
            String imageLargeUrl="";
            if(imgObject!=null)
                imageLargeUrl=imgObject.optString("large") ;
            // createdAt is kept as the raw string from the reply.
            String time = questionObject.getString("createdAt");
            JSONObject ownerObj = questionObject.getJSONObject("createdBy");
            User user = JSONParser.parseUser(ownerObj);

            JSONArray answersArray=questionObject.getJSONArray("options");
            ArrayList<PollAnswer> answers=new ArrayList<PollAnswer>();
            int answersLen=answersArray.length();
            // Reset for each poll; it becomes true if any option of this poll has isChosen. A
            // missing stats or user object on an option throws and stops the whole batch.
            boolean isAnsweredByMe = false;
            for(int j=0;j<answersLen;j++){
                JSONObject answerObject=answersArray.getJSONObject(j);
                String answerId=answerObject.getString("id");
                String answerName=answerObject.getString("name");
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

            EventPostItem item=new EventPostItem(id,name,description,hitsCount,time,answers, EventPostType.POLL);
            item.setOwner(user);
            item.setAnsweredByMe(isAnsweredByMe);
            item.setImage(imageLargeUrl);
            if(item!=null)
                polls.add(item);
        }
    }

    public ArrayList<EventPostItem> getQuestions(){
        return polls;
    }
}
