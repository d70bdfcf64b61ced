/*
 * Publishes a text post by the logged-in user to an event, optionally tied to an agenda session
 * and optionally with an image file. setSessionId and setImage must be called before execute,
 * because execute and addParamsRestClient read them while building the request. parseResponse
 * takes the new post's id from data.status.id, and getPostId returns it.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.io.File;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class PostToEventService extends AbstractService {

    String text;
    String image;
    String eventId;
    String sessionId;
    String postId;
    /**
     * Sent unchanged as event.shareToSocial; this class puts no range on it.
     */
    int shareToSocial;

    public PostToEventService(Context applicationContext, String id, String postText,
                              int cross) {
        super(applicationContext);
        eventId = id;
        text = postText;
        shareToSocial = cross;
    }

    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }

    public void execute() {
        GetUserActivitiesInterface posttoEventcall = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);

        // When an image path is set, the file at that path is attached as a TypedFile declared as
        // image/jpg; otherwise the text-only overload of postToEvent is used.
        if(UtilFunctions.stringIsNotEmpty(image)) {
            posttoEventcall.postToEvent(loggedInUser, eventId, addParamsRestClient(),
                    new TypedFile("image/jpg", new File(image)), callback);
        }
        else{
            posttoEventcall.postToEvent(loggedInUser, eventId, addParamsRestClient(), callback);
        }
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public void setImage(String imagePath) {
        this.image = imagePath;
    }


    /**
     * Body shape: {"event":{"shareToSocial":n},"text":…}, with "session":{"id":…} added only when
     * a non-empty session id is set. A null text leaves the text key out.
     */
    protected String addParamsRestClient() {

        JSONObject requestObject = new JSONObject();
        JSONObject event = new JSONObject();
        try {
            event.put("shareToSocial", shareToSocial);
            requestObject.put("event", event);
            requestObject.put("text", text);
            if (UtilFunctions.stringIsNotEmpty(sessionId)) {
                JSONObject session = new JSONObject();
                session.put("id", sessionId);
                requestObject.put("session", session);
            }

        } catch (JSONException e) {
        }

        return requestObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject data = jsonResponse.getData();
        JSONObject status = data.getJSONObject("status");
        // A reply without status.id throws JSONException, and postId keeps its earlier value, null
        // if nothing was parsed before.
        postId = status.getString("id");
    }


    public String getPostId() {
        return postId;
    }

}
