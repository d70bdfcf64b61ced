/*
 * Posts a text status to an event, optionally tied to a session and with an image attached, and
 * reads back the new status id. setSessionId and setImagePath must be called before execute,
 * because execute builds both the body and the image part at that moment. parseResponse stores the
 * created id in statusId.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

/**
 * This class handles the 'postToEvent' API request.
 */
public final class PostStatusRequest extends CacheableRequest {

    String eventId;
    String sessionId;
    String text;
    int shareToSocial;
    String statusId;
    String imagePath;

    public PostStatusRequest(Context context, String eventId, String text, int shareToSocial) {
        super(context);
        this.eventId = eventId;
        this.text = text;
        this.shareToSocial = shareToSocial;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);
    }

    public final void execute() {
        GetUserActivitiesInterface rs = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
        if (StringUtil.isValidText(imagePath)) {
            // The file is labelled "image/jpg" whatever it holds; the call with a file part is
            // used only when StringUtil.isValidText accepts the path.
            TypedFile convertedImage = new TypedFile("image/jpg", new File(imagePath));
            rs.postToEvent(token, eventId, buildPostBody(), convertedImage, callback);
        }
        else
            rs.postToEvent(token, eventId, buildPostBody(), callback);
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Example: text "Hi", shareToSocial 1 and sessionId "s9" give
     * {"event":{"shareToSocial":1},"text":"Hi","session":{"id":"s9"}}; without a valid session id
     * the "session" key is left out.
     */
    private String buildPostBody() {
        JSONObject out = new JSONObject();
        JSONObject userBody = new JSONObject();
        try {
            userBody.put("shareToSocial", shareToSocial);
            out.put("event", userBody);
            out.put("text", text);
            if (StringUtil.isValidText(sessionId)){
                JSONObject sessionObj = new JSONObject();
                sessionObj.put("id", sessionId);
                out.put("session", sessionObj);
            }
        } catch (JSONException e) {
        }

        return out.toString();
    }

    @Override
    protected final void parseResponse() throws JSONException {
        // Throws if the reply lacks a "status" object or its "id", leaving statusId null.
        statusId = parser.getObject().getJSONObject("status").getString("id");
    }
}
