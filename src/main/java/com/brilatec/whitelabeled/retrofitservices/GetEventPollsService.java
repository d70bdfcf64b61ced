/*
 * Fetches an event's polls in pages of at most LIMIT items and turns the reply into a list of
 * EventPostItem polls with their answer options. execute serialises the query built by
 * addParamsRestClient and sends it with this.callback through GetEventsInterface.getEventPolls.
 * getResponseObject wraps the reply as a JSONResponse, and parseResponse reads the "polls" array
 * from its data, so the wrap must come first. Paging is driven by sinceId and future, and callers
 * can move the cursor with setSinceId between runs.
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
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventPollsService extends AbstractService {

    private String eventId;
    /**
     * Sent as the query's limit on every request, whether or not a since cursor is included.
     */
    public static final int LIMIT = 8;
    /**
     * Paging cursor. since and direction are added to the query only when this value passes the
     * non-empty check in addParamsRestClient.
     */
    private String sinceId = "";
    private ArrayList<EventPostItem> polls;
    /**
     * Sets the direction relative to sinceId: true asks for future items and false for past ones.
     * It has no effect when no cursor is sent.
     */
    boolean future = false;

    public GetEventPollsService(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    public GetEventPollsService(Context context, String eventId, String sinceId,
                                boolean future) {
        super(context);
        this.eventId = eventId;
        this.sinceId = sinceId;
        this.future = future;
    }

    public String getSinceId() {
        return this.sinceId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    @Override
    protected void getResponseObject(String response) {
        this.jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventsInterface pollscall = ServiceGenerator.createService(GetEventsInterface.class, context);
        pollscall.getEventPolls(this.eventId, addParamsRestClient(), this.callback);
    }

    /**
     * Builds the request body as JSON text. For example, sinceId "p9" with future false gives a
     * query object holding since "p9", direction "past" and limit 8. A cursor that fails the
     * emptiness check gives a query holding only limit 8.
     */
    protected String addParamsRestClient() {
        JSONObject dataObject = new JSONObject();
        JSONObject queryObject = new JSONObject();
        try {
            if (!UtilFunctions.stringIsEmpty(sinceId)) {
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
        // A reply without a polls array throws here, before polls is replaced, so getQuestions
        // keeps any earlier result of this instance.
        JSONArray questionsArray = responseData.getJSONArray("polls");
        polls = new ArrayList<>();
        int len = questionsArray.length();
        // Each poll needs id, name, description, hitsCount, createdAt, createdBy and options. A
        // missing key throws JSONException and leaves polls holding only the items added so far.
        for (int i = 0; i < len; i++) {
            JSONObject questionObject = questionsArray.getJSONObject(i);

            String id = questionObject.getString("id");
            String name = questionObject.getString("name");
            String description = questionObject.getString("description");
            int hitsCount = questionObject.getInt("hitsCount");
            // The image is optional. Without imgObj the large URL keeps the value set just below.
            JSONObject imageObject = questionObject.optJSONObject("imgObj");
            String imageLargeUrl = "";
            if (imageObject != null)
                imageLargeUrl = imageObject.optString("large");
            String time = questionObject.getString("createdAt");
            JSONObject userObject = questionObject.getJSONObject("createdBy");
            User user = JSONParser.parseUser(userObject);
            JSONArray answersArray = questionObject.getJSONArray("options");
            ArrayList<PollAnswer> answers = new ArrayList<>();
            // This flag is reset for every poll, so one poll's answer state never carries into the
            // next. It turns true as soon as any option reports isChosen.
            boolean isAnsweredByMe = false;
            int answersLen = answersArray.length();
            for (int j = 0; j < answersLen; j++) {
                JSONObject answerObject = answersArray.getJSONObject(j);

                String answerId = answerObject.getString("id");
                String answerName = answerObject.getString("name");

                JSONObject answerStats = answerObject.getJSONObject("stats");
                int answerHitsCount = answerStats.getInt("hitsCount");
                int answerPercentage = answerStats.getInt("percentage");

                JSONObject answerUser = answerObject.getJSONObject("user");
                boolean chosenByMe = answerUser.getBoolean("isChosen");
                if (chosenByMe)
                    isAnsweredByMe = true;

                PollAnswer answer = new PollAnswer(answerId, answerName,
                        answerHitsCount, answerPercentage);
                answer.setChosenByMe(chosenByMe);
                answers.add(answer);

            }

            // Built the same way as in GetEventPollQuestionService, so a change to poll fields has
            // to be made in both parsers.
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
        return this.polls;
    }

}
