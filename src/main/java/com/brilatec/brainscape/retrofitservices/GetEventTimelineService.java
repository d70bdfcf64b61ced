/*
 * Fetches one page of an event's posts, both plain statuses and polls, and turns the JSON reply
 * into EventPostItem objects while keeping paging cursors for later requests. A constructor stores
 * the event id and an optional starting cursor. execute then sends the query built by
 * addParamsRestClient to either the "timeline" or the "feed" endpoint. In the overridden
 * parseResponse hook, the "statuses" array is read into a new list and the status and poll cursors
 * are moved to the ids just seen. A caller can read those cursors through the getters and pass
 * them to a new instance to load newer or older posts.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.EventPostType;
import com.brilatec.brainscape.data.PollAnswer;
import com.brilatec.brainscape.data.PostType;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventTimelineInterface;
import com.brilatec.brainscape.util.JSONParser;
import com.brilatec.brainscape.util.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventTimelineService extends AbstractService {

    /**
     * Sent as the path value of the request; every constructor requires it.
     */
    private String eventId;
    private String sinceId = "";
    /**
     * Backward cursors: parseResponse overwrites them with the id of each matching item, so after
     * a reply they hold the id of the last status or poll in the array.
     */
    private String sinceStatusIdPast = "";
    private String sincePollIdPast = "";
    /**
     * Forward cursors: after a reply they hold the id of the first status or poll in the array, as
     * long as they were empty before parsing (see parseResponse).
     */
    private String sinceStatusId = "";
    private String sincePollId = "";
    private String sessionId;
    /**
     * Sent as "limit" in every query, capping the page size.
     */
    public static final int LIMIT = 8;

    private ArrayList<EventPostItem> timeline;
    /**
     * 1 selects the "timeline" endpoint and any other value selects "feed"; constructors that do
     * not set it leave 0, so they use "feed".
     */
    int caller;
    /**
     * Chooses the paging direction: true asks for newer items, false for older ones, and it also
     * decides which cursor pair the four-argument constructor fills.
     */
    boolean future;

    /**
     * Leaves every cursor empty and caller at 0, so the query holds only "limit" and goes to the
     * "feed" endpoint.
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
     * Only one cursor pair is filled, so addParamsRestClient sends a single direction; for
     * example, future=false with ("s4", "p2") sets only the Past fields and sends
     * "direction":"past".
     */
    public GetEventTimelineService(Context applicationContext, String eventId, String sinceStatusId, String sincePollId,
                                   boolean future) {

        super(applicationContext);
        this.eventId = eventId;
        if (future) {
            this.sinceStatusId = sinceStatusId;
            this.sincePollId = sincePollId;
        } else {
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
        GetEventTimelineInterface timelinecall = ServiceGenerator.createService(GetEventTimelineInterface.class, context);
        String call;
        if(caller == 1)
            call = "timeline";
        else
            call = "feed";
        // The body returned by addParamsRestClient is passed as a string, together with the
        // inherited callback that receives the reply.
        timelinecall.getTimeline(eventId, call, addParamsRestClient(), callback);

    }

    /**
     * Builds {"query":{...}} and, when a session id was set, also {"session":{"id":...}}; a
     * JSONException from the builder is swallowed, which leaves the object as built up to that
     * point.
     */
    protected String addParamsRestClient() {

        // creating the json parameters
        JSONObject dataObject = new JSONObject();
        JSONObject queryObject = new JSONObject();

        try {

            // A forward cursor takes precedence over its Past counterpart, and only one of the two
            // is sent as "sinceStatusId".
            if (!CommonUtils.isBlank(sinceStatusId)) {
                queryObject.put("sinceStatusId", sinceStatusId);
                if (future)
                    queryObject.put("direction", "future");
            } else if (!CommonUtils.isBlank(sinceStatusIdPast)) {
                queryObject.put("sinceStatusId", sinceStatusIdPast);
                // "direction" is written only when the flag matches the field used; for example,
                // future=true with an empty sinceStatusId and sinceStatusIdPast "s3" sends
                // "sinceStatusId":"s3" with no "past" direction.
                if (!future)
                    queryObject.put("direction", "past");
            }

            // Works the same way as the status cursors. Any direction it writes replaces the
            // earlier key with the same value, because the flag has not changed.
            if (!CommonUtils.isBlank(sincePollId)) {
                queryObject.put("sincePollId", sincePollId);
                if (future)
                    queryObject.put("direction", "future");
            } else if (!CommonUtils.isBlank(sincePollIdPast)) {
                queryObject.put("sincePollId", sincePollIdPast);
                if (!future)
                    queryObject.put("direction", "past");
            }

            // sinceId adds only a "future" direction and never a "past" one.
            if (!CommonUtils.isBlank(sinceId)) {
                queryObject.put("sinceId", sinceId);
                if (future)
                    queryObject.put("direction", "future");
            }

            queryObject.put("limit", LIMIT);

            // The session filter is included only when setSessionId received a non-blank value
            // before execute.
            if (CommonUtils.isNotNullOrBlank(sessionId)) {
                JSONObject session = new JSONObject();
                session.put("id", sessionId);
                dataObject.put("session", session);
            }

            dataObject.put("query", queryObject);

        } catch (JSONException e) {
        }

        return dataObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {


        JSONObject responseData = jsonResponse.getData();

        // These values are saved so that a reply with no polls or no statuses does not leave a
        // forward cursor empty (see the restore at the end).
        String previousPollId = sincePollId;
        String previousStatusId = sinceStatusId;
        // Forward cursors are cleared only when paging forward, so the first item of each kind in
        // this reply becomes the new cursor; when paging backward, an existing forward cursor
        // stays as it was.
        if (future) {
            sincePollId = "";
            sinceStatusId = "";
        }
        // getJSONArray throws if "statuses" is missing, so a reply without it fails parsing and
        // does not give an empty list.
        JSONArray statusArray = responseData.getJSONArray("statuses");

        timeline = new ArrayList<EventPostItem>();


        int len = statusArray.length();

        for (int i = 0; i < len; i++) {
            JSONObject status = statusArray.getJSONObject(i);
            int type = status.getInt("type");
            EventPostType feedType = EventPostType.fromVal(type);

            // A type value that EventPostType does not know gives null, and that entry is skipped
            // silently.
            if (feedType != null){

                EventPostItem item;
                String statusId = status.getString("id");
                String time = status.getString("createdAt");
                if (feedType.equals(EventPostType.POLL)) {
                    // Only the first poll in the reply sets the forward poll cursor, while the
                    // Past cursor below keeps moving, so it ends on the last poll.
                    if (sincePollId.equals("")) {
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

                    // The poll counts as answered when at least one option has "user.isChosen" set
                    // to true.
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

                        if (chosenByMe)
                            isAnsweredByMe = true;

                        PollAnswer answer = new PollAnswer(answerId, answerName, answerHitsCount, answerPercentage);
                        answer.setChosenByMe(chosenByMe);
                        answers.add(answer);
                    }

                    item = new EventPostItem(statusId, name, description, hitsCount, time, answers, feedType);
                    String image = status.getString("image");
                    // A missing "image" key makes getString throw; when "imgObj" is present, its
                    // "large" URL replaces this value, or becomes "" if "large" is absent.
                    if (image != null)
                        item.setImage(image);

                    JSONObject imageObject = status.optJSONObject("imgObj");

                    if (imageObject != null){
                        String imageLargeUrl = imageObject.optString("large");
                        item.setImage(imageLargeUrl);
                    }

                    item.setOwner(user);
                    item.setAnsweredByMe(isAnsweredByMe);
                } else {
                    // All non-poll types go here, and the status cursors are moved in the same
                    // first/last way as the poll cursors.
                    if (sinceStatusId.equals("")) {
                        sinceStatusId = statusId;
                    }
                    sinceStatusIdPast = statusId;
                    String feedText = status.getString("text");
                    int social = status.getInt("social");
                    User user = JSONParser.parseUser(status.getJSONObject("user"));
                    item = new EventPostItem(statusId, user, feedText, time, feedType);

                    // The numeric "social" field is turned into a PostType.
                    item.setPostType(PostType.fromVal(social));

                    JSONObject imageObject = status.optJSONObject("image");
                    if (imageObject != null) {
                        String imageSmall = imageObject.optString("small");
                        String imageLarge = imageObject.optString("large");
                        item.setImageSmall(imageSmall);
                        item.setImageLarge(imageLarge);
                    }
                }

                JSONObject sessionObject = status.optJSONObject("session");
                // "session" is optional, but when it is present, both "id" and "name" are
                // required.
                if (sessionObject != null) {

                    String sessionId = sessionObject.getString("id");
                    String sessionName = sessionObject.getString("name");
                    item.setSessionId(sessionId);
                    item.setSessionName(sessionName);
                }

                if (item != null) {
                    timeline.add(item);
                }

            }

        }
        // Restores forward cursors that the reply did not refresh. For example, with previous
        // sinceStatusId "s5" and a reply holding only polls p8 and p7, the result is sincePollId
        // p8, sincePollIdPast p7, and sinceStatusId back to "s5".
        if (future) {
            if (sincePollId.equals(""))
                sincePollId = previousPollId;
            if (sinceStatusId.equals(""))
                sinceStatusId = previousStatusId;
        }
    }

    /**
     * null until a reply has been parsed; each parse replaces the list.
     */
    public ArrayList<EventPostItem> getEventTimeline() {
        return timeline;
    }

    /**
     * The cursor getters show the state after parsing, and a caller can pass those values to the
     * four-argument constructor for the next page.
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
     * Must be called before execute, because the session is added while the request body is built.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
