/*
 * Asks the server for one page of an event's posts and turns the returned "statuses" array into
 * EventPostItem objects, either polls or plain statuses. The request body is built in
 * addParamsRestClient from the cursor fields. Those cursors are the newest and oldest status and
 * poll ids plus a generic sinceId. parseResponse reads the jsonResponse set by getResponseObject
 * and rewrites those same cursors from the page it receives. As a result, one instance reused for
 * later calls keeps moving forward or backward through the timeline. Cursors and sessionId must be
 * set before execute, because the body is built when the call is made.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.data.PollAnswer;
import com.brilatec.whitelabeled.data.PostType;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventTimelineInterface;
import com.brilatec.whitelabeled.util.JSONParser;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Loads the statuses and polls of an event's timeline or feed.
 */
public class GetEventTimelineService extends AbstractService {

    /**
     * Page size sent as "limit" in every query, so each response asks for at most 8 posts.
     */
    public static final int LIMIT=8;
    /**
     * Chooses the endpoint in execute: 1 requests "timeline" and any other value, including the
     * default 0 left by the two-argument constructor, requests "feed".
     */
    int caller;
    private String eventId;
    /**
     * Generic cursor sent as "sinceId"; it is paired with "direction":"future" only when future is
     * true.
     */
    private String sinceId="";
    /**
     * Oldest ids seen: parseResponse overwrites them with the last poll and last status of each
     * page, so a following past request continues below the page just loaded.
     */
    private String sinceStatusIdPast = "",sincePollIdPast = "";
    /**
     * Newest ids seen: on a future refresh parseResponse replaces them with the first poll and
     * first status of the response.
     */
    private String sinceStatusId = "",sincePollId = "";
    // tells if we need the past or the future
    boolean future;
    /**
     * Replaced by a new list on every parseResponse; null until the first parse.
     */
    private ArrayList<EventPostItem> timeline;
    /**
     * When stringIsNotEmpty accepts it, the body carries it as {"session":{"id":...}} next to
     * "query".
     */
    private String sessionId;

    /**
     * With no cursors, caller 0 and future false, the request sends only the limit and goes to
     * "feed".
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
     * The two ids go into the future pair or the past pair according to future, so
     * addParamsRestClient sends them with the matching direction; e.g. future=false, "s5", "p3"
     * gives sinceStatusIdPast "s5", sincePollIdPast "p3" and "direction":"past".
     */
    public GetEventTimelineService(Context applicationContext, String eventId, String sinceStatusId, String sincePollId,boolean future) {
        super(applicationContext);
        this.eventId = eventId;
        if(future){
            this.sinceStatusId = sinceStatusId;
            this.sincePollId = sincePollId;

        }else {
            this.sinceStatusIdPast = sinceStatusId;
            this.sincePollIdPast = sincePollId;
        }
        this.future = future;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventTimelineInterface timelinecall= ServiceGenerator.createService(GetEventTimelineInterface.class,context);
        String call;
        if(caller ==1){
            call = "timeline";
        }else{
            call = "feed";
        }
        timelinecall.getTimeline(eventId,call,addParamsRestClient(),callback);
    }

    /**
     * For each kind, the future cursor wins over the past one; "direction" is a single key, so
     * later puts overwrite earlier ones. Example: future=true, sinceStatusId "s9", sincePollId "",
     * sincePollIdPast "p2" gives query
     * {"sinceStatusId":"s9","direction":"future","sincePollId":"p2","limit":8}.
     */
    protected String addParamsRestClient() {
        JSONObject dataObject=new JSONObject();
        JSONObject queryObject = new JSONObject();
        try {
            if(!UtilFunctions.stringIsEmpty(sinceStatusId)) {
                queryObject.put("sinceStatusId", sinceStatusId);
                if(future){
                    queryObject.put("direction","future");
                }
            } else if(!UtilFunctions.stringIsEmpty(sinceStatusIdPast)) {
                queryObject.put("sinceStatusId", sinceStatusIdPast);
                if(!future){
                    queryObject.put("direction","past");
                }
            }

            if(!UtilFunctions.stringIsEmpty(sincePollId)) {
                queryObject.put("sincePollId", sincePollId);
                if(future){
                    queryObject.put("direction","future");
                }
            } else if(!UtilFunctions.stringIsEmpty(sincePollIdPast)) {
                queryObject.put("sincePollId", sincePollIdPast);
                if(!future){
                    queryObject.put("direction","past");
                }
            }
            if(!UtilFunctions.stringIsEmpty(sinceId)){
                queryObject.put("sinceId",sinceId);
                if(future){
                    queryObject.put("direction","future");
                }
            }
            queryObject.put("limit",LIMIT);
            if(UtilFunctions.stringIsNotEmpty(sessionId)){
                JSONObject session = new JSONObject();
                session.put("id",sessionId);
                dataObject.put("session",session);
            }
            dataObject.put("query", queryObject);


        } catch (JSONException e) {
        }
        return dataObject.toString();
    }
    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        // Remembers the cursors this request was sent with, so they can be restored if the page
        // holds no poll or status.
        String previousPollId = sincePollId;
        String previousStatusId = sinceStatusId;
        // Clearing lets the first poll and first status of this page become the new newest ids; in
        // past mode they are kept and only filled when still empty.
        if(future){
            sincePollId = "";
            sinceStatusId = "";
        }
        JSONArray statusArray=responseData.getJSONArray("statuses");
        timeline=new ArrayList<>();

        int len = statusArray.length();
        // Example with future=true and the page [poll p9, status s7, poll p8]: sincePollId becomes
        // p9, sinceStatusId s7, sincePollIdPast p8, sinceStatusIdPast s7.
        for (int i=0;i<len;i++){

            JSONObject status=statusArray.getJSONObject(i);
            int type =  status.getInt("type");
            // Entries whose type fromVal does not map are skipped entirely: they add no item and
            // move no cursor.
            EventPostType feedType=EventPostType.fromVal(type);
            if(feedType!=null) {
                String statusId=status.getString("id");
                String time = status.getString("createdAt");
                EventPostItem item;

                if (feedType.equals(EventPostType.POLL)) {
                    if(sincePollId.equals("")){
                        sincePollId = statusId;
                    }
                    sincePollIdPast = statusId;
                    String name = status.getString("name");
                    String description = status.getString("description");
                    int hitsCount = status.getInt("hitsCount");

                    JSONArray answersArray = status.getJSONArray("options");

                    JSONObject userObject = status.getJSONObject("createdBy");
                    User user = JSONParser.parseUser(userObject);

                    ArrayList<PollAnswer> answers = new ArrayList<>();
                    // Set when any option reports "isChosen", so a poll counts as answered if at
                    // least one option was picked.
                    boolean isAnsweredByMe=false;

                    int answersLen = answersArray.length();
                    for (int j = 0; j < answersLen; j++) {
                        JSONObject answerObject = answersArray.getJSONObject(j);
                        String answerId = answerObject.getString("id");
                        String answerName = answerObject.getString("name");

                        JSONObject answerStats = answerObject.getJSONObject("stats");
                        int answerHitsCount = answerStats.getInt("hitsCount");
                        int answerPercentage = answerStats.getInt("percentage");

                        JSONObject u=answerObject.getJSONObject("user");
                        boolean chosenByMe=u.getBoolean("isChosen");
                        if(chosenByMe){
                            isAnsweredByMe=true;
                        }

                        PollAnswer answer = new PollAnswer(answerId, answerName, answerHitsCount, answerPercentage);
                        answer.setChosenByMe(chosenByMe);
                        answers.add(answer);
                    }

                    item = new EventPostItem(statusId, name, description, hitsCount, time, answers, feedType);

                    // A poll without "image" keeps no image.
                    String image = status.optString("image", null);
                    if(image!=null) {
                        item.setImage(image);
                    }

                    // The "large" URL of imgObj replaces any "image" string set above; optString
                    // yields "" when "large" is absent, and that still overwrites.
                    JSONObject imageObject = status.optJSONObject("imgObj");
                    if (imageObject != null) {
                        String imageLargeUrl = imageObject.optString("large");
                        item.setImage(imageLargeUrl);
                    }
                    item.setOwner(user);
                    item.setAnsweredByMe(isAnsweredByMe);
                } else {
                    if(sinceStatusId.equals("")){
                        sinceStatusId = statusId;
                    }
                    sinceStatusIdPast = statusId;
                    String feedText = status.getString("text");
                    int social = status.getInt("social");
                    User user = JSONParser.parseUser(status.getJSONObject("user"));
                    item = new EventPostItem(statusId, user, feedText, time, feedType);

                    item.setPostType(PostType.fromVal(social));

                    // For statuses, "image" is an object holding both sizes, unlike the plain
                    // string used for polls.
                    JSONObject imageObject = status.optJSONObject("image");
                    if(imageObject!=null){
                        String imageSmall = imageObject.optString("small");
                        String imageLarge = imageObject.optString("large");

                        item.setImageSmall(imageSmall);
                        item.setImageLarge(imageLarge);
                    }
                }
                // Applies to both kinds. A present session lacking "id" or "name" throws
                // JSONException and aborts the whole parse. The local sessionId shadows the
                // request field.
                JSONObject sessionObject = status.optJSONObject("session");
                if (sessionObject!=null){
                    String sessionId = sessionObject.getString("id");
                    String sessionName = sessionObject.getString("name");
                    item.setSessionId(sessionId);
                    item.setSessionName(sessionName);

                }
                if(item!=null)timeline.add(item);
            }

        }
        // A refresh with no new polls or statuses keeps the newest ids it was asked from.
        if(future){
            if(sincePollId.equals(""))
                sincePollId = previousPollId;
            if(sinceStatusId.equals(""))
                sinceStatusId = previousStatusId;
        }


    }
    
    /**
     * Holds the latest parsed page in response order; null before any parse.
     */
    public ArrayList<EventPostItem> getEventTimeline(){
        return timeline;
    }

    public String getSinceStatusId() {
        return sinceStatusId;
    }

    /**
     * Seeds the newest status cursor; it only takes effect if set before execute.
     */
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
     * Must be called before execute to add the session object to the request.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
