/*
 * Builds a paged query for an event's timeline or feed and parses the reply into EventPostItem
 * entries for polls and ordinary posts. Paging state lives in four cursor fields. sinceStatusId
 * and sincePollId take the id of the first status and poll in a reply, and the Past variants take
 * the last. A constructor seeds them, addParamsRestClient turns them into the JSON body that
 * execute sends, and parseResponse rewrites them from each reply. Through the getters and setters
 * a caller can carry them into a new instance to fetch the next page in either direction.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.EventPostType;
import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.data.PostType;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventTimelineInterface;
import com.brilatec.moneytalks.util.JSONParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventTimelineService extends AbstractService {
    private String eventId;
    /**
     * An empty string means no cursor; addParamsRestClient skips any cursor for which
     * StringUtil.isEmpty is true.
     */
    private String sinceId = "";

    private String sessionId;
    /**
     * Page size, sent as the query's limit on every request.
     */
    public static final int LIMIT = 8;
    private String sinceStatusIdPast = "";
    private String sincePollIdPast = "";
    private String sinceStatusId = "";
    private String sincePollId = "";

    private ArrayList<EventPostItem> timeline;
    /**
     * A value of 1 selects the timeline path segment in execute; anything else, including the
     * default 0 left by the first and last constructors, selects feed.
     */
    int caller;
    /**
     * Decides the direction written into the query and whether parseResponse clears the newer
     * cursors before reading a reply.
     */
    boolean future;

    /**
     * Leaves every cursor empty and caller at 0, so execute requests the feed with only the limit
     * in the query.
     */
    public GetEventTimelineService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId = eventId;

    }

    public GetEventTimelineService(Context applicationContext, String eventId, String sinceId, int caller) {
        super(applicationContext);
        this.eventId = eventId;
        this.sinceId = sinceId;
        this.caller = caller;
    }

    public GetEventTimelineService(Context applicationContext, String eventId, String sinceId, int caller, boolean future) {
        super(applicationContext);
        this.eventId = eventId;
        this.sinceId = sinceId;
        this.caller = caller;
        this.future = future;

    }

    /**
     * future decides which pair receives the ids, so only one pair is ever sent. For example,
     * passing "s9", "p4" and false fills the Past cursors, and the query carries sinceStatusId s9,
     * sincePollId p4 and direction past.
     */
    public GetEventTimelineService(Context applicationContext, String eventId, String sinceStatusId, String sincePollId, boolean future) {
        super(applicationContext);
        this.eventId = eventId;
        if (future) {
            this.sinceStatusId = sinceStatusId;
            this.sincePollId = sincePollId;
        } else {
            sinceStatusIdPast = sinceStatusId;
            sincePollIdPast = sincePollId;
        }

        this.future = future;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventTimelineInterface timelinecall = ServiceGenerator.createService(GetEventTimelineInterface.class, context);
        String call;
        if (caller == 1) call = "timeline";
        else call = "feed";

        timelinecall.getTimeline(eventId, call, addParamsRestClient(), callback);
    }

    /**
     * Produces a JSON string shaped as {"session":{"id":...},"query":{...}}. A JSONException is
     * caught, and the string is then built from whatever keys were put before it.
     */
    protected String addParamsRestClient() {
        JSONObject dataObject = new JSONObject();
        JSONObject queryObject = new JSONObject();

        try {
            // For each kind, the newer cursor wins over the Past one. "future" is written only
            // when future is true and "past" only when it is false, so repeated puts of direction
            // never disagree. With future true and only a Past cursor set, that cursor goes out
            // with no direction.
            if (!StringUtil.isEmpty(sinceStatusId)) {
                queryObject.put("sinceStatusId", sinceStatusId);
                if (future)
                    queryObject.put("direction", "future");
            } else if (!StringUtil.isEmpty(sinceStatusIdPast)) {
                queryObject.put("sinceStatusId", sinceStatusIdPast);
                if (!future)
                    queryObject.put("direction", "past");
            }

            if (!StringUtil.isEmpty(sincePollId)) {
                queryObject.put("sincePollId", sincePollId);
                if (future)
                    queryObject.put("direction", "future");
            } else if (!StringUtil.isEmpty(sincePollIdPast)) {
                queryObject.put("sincePollId", sincePollIdPast);
                if (!future)
                    queryObject.put("direction", "past");
            }
            // sinceId comes only from the int-caller constructors and travels on its own key,
            // adding direction future when future is true.
            if (!StringUtil.isEmpty(sinceId)) {
                queryObject.put("sinceId", sinceId);
                if (future)
                    queryObject.put("direction", "future");
            }
            queryObject.put("limit", LIMIT);
            // A session block is added only after setSessionId has stored text that
            // StringUtil.isValidText accepts.
            if (StringUtil.isValidText(sessionId)) {
                JSONObject session = new JSONObject();
                session.put("id", sessionId);
                dataObject.put("session", session);
            }


            dataObject.put("query", queryObject);

        } catch (JSONException je) {
        }


        return dataObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONObject responseData = jsonResponse.getData();
        // When future is true, clearing the newer cursors lets this reply's first poll and first
        // status set them. Otherwise they keep their old values unless still empty. Example with
        // future true and reply [status a, poll b, status c]: sinceStatusId a, sincePollId b,
        // sinceStatusIdPast c, sincePollIdPast b.
        if (future) {
            sincePollId = "";
            sinceStatusId = "";
        }
        // A missing statuses key makes getJSONArray throw, and the exception propagates out of
        // parseResponse with timeline left unchanged.
        JSONArray statusArray = responseData.getJSONArray("statuses");
        timeline = new ArrayList<>();
        int len = statusArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject status = statusArray.getJSONObject(i);
            int type = status.getInt("type");
            // Entries whose type fromVal maps to null are skipped entirely, without touching any
            // cursor.
            EventPostType feedType = EventPostType.fromVal(type);
            EventPostItem item;
            if (feedType != null) {
                String statusId = status.getString("id");
                String time = status.getString("createdAt");
                if (feedType.equals(EventPostType.POLL)) {

                    // Only the first poll sets the newer cursor, and only while it is empty. Every
                    // poll overwrites the Past cursor, leaving it at the last poll of the reply.
                    if (sincePollId.equals("")) sincePollId = statusId;

                    sincePollIdPast = statusId;
                    String name = status.getString("name");
                    String description = status.getString("description");

                    int hitsCount = status.getInt("hitsCount");

                    JSONArray answersArray = status.getJSONArray("options");

                    JSONObject userObject = status.getJSONObject("createdBy");

                    User user = JSONParser.parseUser(userObject);


                    ArrayList<PollAnswer> answers = new ArrayList<>();
                    // Becomes true if any option reports user.isChosen as true.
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
                        if (chosenByMe) isAnsweredByMe = true;
                        PollAnswer answer = new PollAnswer(answerId, answerName, answerHitsCount, answerPercentage);
                        answer.setChosenByMe(chosenByMe);
                        answers.add(answer);
                    }


                    item = new EventPostItem(statusId, name, description, hitsCount,
                            time, answers, feedType);

                    // A missing image key yields null and is skipped. If both image and imgObj are
                    // present, imgObj's large URL wins because it is set afterwards.
                    String image = status.optString("image", null);
                    if (image != null) {

                        item.setImage(image);
                    }

                    JSONObject imageObject = status.optJSONObject("imgObj");
                    if (imageObject != null) {
                        String imageLargeUrl = imageObject.optString("large");
                        item.setImage(imageLargeUrl);
                    }
                    item.setOwner(user);
                    item.setAnsweredByMe(isAnsweredByMe);
                } else {
                    // Same cursor pattern as for polls: the first status fills an empty
                    // sinceStatusId, and every status moves sinceStatusIdPast.
                    if (sinceStatusId.equals("")) sinceStatusId = statusId;

                    sinceStatusIdPast = statusId;
                    String feedText = status.getString("text");
                    int social = status.getInt("social");

                    User user = JSONParser.parseUser(status.getJSONObject("user"));

                    item = new EventPostItem(statusId, user, feedText, time,
                            feedType);
                    // The numeric social field is mapped to a PostType through fromVal.
                    item.setPostType(PostType.fromVal(social));

                    JSONObject imageObject = status.optJSONObject("image");
                    if (imageObject != null) {
                        String imageSmall = imageObject.optString("small");
                        String imageLarge = imageObject.optString("large");
                        item.setImageSmall(imageSmall);
                        item.setImageLarge(imageLarge);

                    }
                }
                // Session data is optional and is attached to polls and posts alike; when the
                // object is present, its id and name are required.
                JSONObject sessionObject = status.optJSONObject("session");
                if (sessionObject != null) {
                    String sessionId = sessionObject.getString("id");
                    String sessionName = sessionObject.getString("name");
                    item.setSessionId(sessionId);
                    item.setSessionName(sessionName);
                }
                if (item != null) timeline.add(item);

            }
        }

    }

    /**
     * Returns the items from the latest parse, or null before any reply is parsed.
     */
    public ArrayList<EventPostItem> getEventTimeline() {
        return timeline;
    }


    /**
     * These cursor accessors let a caller read the paging state after a parse and seed it into the
     * next instance.
     */
    public String getSinceStatusId() {
        return sinceStatusId;
    }

    public void setSinceStatusId(String sinceStatusId) {
        this.sinceStatusId = sinceStatusId;
    }

    public String getSincePollId() {
        return sincePollId;
    }

    public void setSincePollId(String sincePollId) {
        this.sincePollId = sincePollId;
    }

    public String getSinceStatusIdPast() {
        return sinceStatusIdPast;
    }

    public void setSinceStatusIdPast(String sinceStatusIdPast) {
        this.sinceStatusIdPast = sinceStatusIdPast;
    }

    public String getSincePollIdPast() {
        return sincePollIdPast;
    }

    public void setSincePollIdPast(String sincePollIdPast) {
        this.sincePollIdPast = sincePollIdPast;
    }

    /**
     * Must be called before execute, because addParamsRestClient reads sessionId only while the
     * request is being built.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
