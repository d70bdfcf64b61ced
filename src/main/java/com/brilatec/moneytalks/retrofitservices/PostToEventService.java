/*
 * Posts a status to an event for the logged-in user, optionally with a photo and optionally linked
 * to a session. The constructor fixes the event, text and share flag. setSessionId and setImage
 * must be called before execute, because execute reads both while it builds the request. The reply
 * is reduced to the id of the created status, which getPostId returns.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class PostToEventService extends AbstractService {

    String text;
    String sessionId;
    String eventId;
    String postId;
    String image;
    int shareToSocial;


    public PostToEventService(Context applicationContext, String eventId,
                              String text, int shareToSocial) {
        super(applicationContext);
        this.eventId = eventId;
        this.text = text;
        this.shareToSocial = shareToSocial;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface posttoEventcall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);


            // A valid image path selects the multipart overload, which uploads the file as
            // image/jpg next to the JSON body.
            if (StringUtil.isValidText(image))
                posttoEventcall.postToEvent(loggedInUser, eventId, addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);

            else
                posttoEventcall.postToEvent(loggedInUser, eventId, addParamsRestClient(), callback);
        }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Example body with a session:
     * {"event":{"shareToSocial":1},"text":"Hi","session":{"id":"s9"}}. Without a valid session id
     * the session key is omitted. shareToSocial is sent as given, with no range check.
     */
    protected String addParamsRestClient() {

        JSONObject requestObject = new JSONObject();
        JSONObject event = new JSONObject();
        try {

            event.put("shareToSocial", shareToSocial);

            requestObject.put("event", event);

            requestObject.put("text", text);

            if (StringUtil.isValidText(sessionId)) {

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
        // Throws when the reply has no status object or no id in it, and postId then stays null.
        postId = jsonResponse.getData().getJSONObject("status").getString("id");
    }

    public String getPostId() {
        return postId;
    }
}
