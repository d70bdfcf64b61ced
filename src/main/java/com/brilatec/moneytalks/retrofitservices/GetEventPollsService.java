/*
 * Pages through an event's polls and maps the "polls" array to a list of POLL EventPostItem
 * objects, using the same per-poll mapping as the single-poll service. execute sends eventId
 * together with a JSON query string built by addParamsRestClient. Paging state is sinceId plus the
 * future flag, so a caller moves to another page by changing sinceId before the next execute.
 * getQuestions returns null until a parse has run.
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
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPollsService extends AbstractService {
    private String eventId;


    private ArrayList<EventPostItem> polls;

    private String sinceId;

    /**
     * The page size is added to every query, whatever sinceId holds.
     */
    public static final int LIMIT = 8;
    boolean future;
    /**
     * This constructor starts with an empty sinceId and future false, so the first query asks for
     * only the limit.
     */
    public GetEventPollsService(Context applicationContext , String eventId) {
        super(applicationContext);
        this.eventId=eventId;
        sinceId="";
    }
    public GetEventPollsService(Context applicationContext , String eventId,String sinceId, boolean future) {
        super(applicationContext);
        this.eventId=eventId;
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
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventsInterface pollscall = ServiceGenerator.createService(GetEventsInterface.class, context);

        pollscall.getEventPolls(eventId,addParamsRestClient() , callback);
    }

    /*adds query parameters to restclient*/
    protected String addParamsRestClient() {
        JSONObject dataObject = new JSONObject();
        JSONObject queryObject = new JSONObject();

        try {
            if (!StringUtil.isEmpty(sinceId)) {

                queryObject.put("since", sinceId);
                if(future) {
                    queryObject.put("direction", "future");
                }else {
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

        // The list is replaced on each parse. If a poll fails part way through, polls keeps the
        // items parsed before the failing one.
        polls = new ArrayList<EventPostItem>();
        int len = questionsArray.length();

        for (int i = 0; i < len; i++ ) {

            // Every poll needs "id", "name", "description", "hitsCount", "createdAt", "createdBy"
            // and "options"; a missing key throws and stops the rest of the page.
            JSONObject questionObject = questionsArray.getJSONObject(i);

            String id = questionObject.getString("id");
            String name = questionObject.getString("name");
            String description = questionObject.getString("description");
            int hitsCount = questionObject.getInt("hitsCount");
            JSONObject imageObject = questionObject.optJSONObject("imgObj");
            String imageLargeUrl = "";
            if (imageObject != null)
                imageLargeUrl = imageObject.optString("large");
            String time = questionObject.getString("createdAt");
            JSONObject userObject =   questionObject.getJSONObject("createdBy");
            User user = JSONParser.parseUser(userObject);

            JSONArray answersArray = questionObject.getJSONArray("options");
            ArrayList<PollAnswer>answers = new ArrayList<>();
            boolean isAnsweredByMe = false;

            int answersLen = answersArray.length();

            for (int j = 0; j < answersLen; j++ ) {
                JSONObject answerObject = answersArray.getJSONObject(j);

                String answerId = answerObject.getString("id");
                String answerName = answerObject.getString("name");

                JSONObject answerStats = answerObject.getJSONObject("stats");

                int answerHitsCount = answerStats.getInt("hitsCount");
                int answerPercentage = answerStats.getInt("percentage");

                JSONObject u = answerObject.getJSONObject("user");

                boolean chosenByMe = u.getBoolean("isChosen");

                // One chosen option marks the poll as answered by the current user; the flag stays
                // false when there are no options or none is chosen.
                if(chosenByMe)isAnsweredByMe=true;


                PollAnswer answer = new PollAnswer(answerId, answerName, answerHitsCount, answerPercentage);
                answer.setChosenByMe(chosenByMe);
                answers.add(answer);

            }

            EventPostItem item = new EventPostItem(id, name, description, hitsCount, time, answers, EventPostType.POLL);
            item.setOwner(user);
            item.setAnsweredByMe(isAnsweredByMe);
            item.setImage(imageLargeUrl);

            if(item != null)
                polls.add(item);
        }


    }

    public ArrayList<EventPostItem> getQuestions() {
        return polls;
    }
}
