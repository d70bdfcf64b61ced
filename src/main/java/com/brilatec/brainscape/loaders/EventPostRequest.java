/*
 * Posts a text status to an event on behalf of the current user, optionally with an image and a
 * session link. Callers set the optional session id and image path before calling postToEvent.
 * postToEvent uses the call with a JPEG file part when an image path is set, and the plain call
 * otherwise. The reply is wrapped as an object response, and parsePayload keeps the new status id.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.CommonUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public final class EventPostRequest extends CachingLoader {

    String eventId;
    String text;
    String sessionId;
    String imagePath;
    String statusId;

    /**
     * Sent as a number under event.shareToSocial in the request body.
     */
    int shareToSocial;

    public EventPostRequest(Context context,String eventId,String text,int shareToSocial) {
        super(context);
        this.eventId = eventId;
        this.text = text;
        this.shareToSocial = shareToSocial;
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ObjectResponse(payloadString);
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    public final void postToEvent() {
        GetUserActivitiesInterface getUserActivitiesInterface = BrilatecClient.createService(GetUserActivitiesInterface.class, context);
        // A null or blank path falls back to the text-only call, so no file is opened.
        if(CommonUtils.isNotNullOrBlank(imagePath)){
            getUserActivitiesInterface.postToEvent(this.userId,eventId,buildPostBody(),new TypedFile("image/jpg", new File(this.imagePath)) ,callback);
        }else{
            getUserActivitiesInterface.postToEvent(this.userId,eventId,buildPostBody(),callback);
        }
    }

    /**
     * Builds, for example, {"event":{"shareToSocial":1},"text":"Hi","session":{"id":"s1"}}. The
     * session object is included only when the session id is not blank.
     */
    private String buildPostBody(){
        JSONObject body = new JSONObject();
        JSONObject event = new JSONObject();
        try {
            event.put("shareToSocial", shareToSocial);
            body.put("event", event);
            body.put("text", this.text);
            if(CommonUtils.isNotNullOrBlank(this.sessionId)){
                JSONObject session = new JSONObject();
                session.put("id",this.sessionId);
                body.put("session", session);
            }
        } catch (JSONException e) { }
        return body.toString();
    }


    @Override
    protected final void parsePayload() throws JSONException {
        JSONObject object = this.payload.getObject();
        // The reply must contain status.id; if either key is missing, JSONException is thrown and
        // statusId keeps its earlier value.
        object = object.getJSONObject("status");
        this.statusId = object.getString("id");
    }

}
