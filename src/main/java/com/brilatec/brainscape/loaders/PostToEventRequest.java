/*
 * Posts text, optionally with an image, to an event on behalf of the current user. The JSON body
 * carries the text and an event object with the share flag and a constant type. A non-blank image
 * path selects the overload that adds the file as a JPEG part. The reply is wrapped, but
 * parsePayload reads nothing from it.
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

public final class PostToEventRequest extends CachingLoader {
    String text;
    String eventId;
    int shareToSocial;
    /**
     * Null unless setImagePath is called, which keeps sendRequest on the text-only call.
     */
    String imagePath;

    public PostToEventRequest(Context context, String eventId, String text, int shareToSocial) {
        super(context);
        this.text = text;
        this.eventId = eventId;
        this.shareToSocial = shareToSocial;
    }

    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);

    }


    @Override
    protected void parsePayload() {


    }

    public void sendRequest() {

        GetUserActivitiesInterface service = BrilatecClient.createService(GetUserActivitiesInterface.class, context);

        if(CommonUtils.isNotNullOrBlank(imagePath))
        {
            service.postToEvent(userId, eventId, buildBody(), new TypedFile("image/jpg",new File(imagePath)), callback);
        }else
        {
            service.postToEvent(userId, eventId, buildBody(), callback);
        }


    }

    /**
     * Example: text "Hi" and shareToSocial 1 give event {"shareToSocial":1,"type":3} and text
     * "Hi". A null text leaves the text key out.
     */
    private String buildBody() {
        JSONObject json = new JSONObject();
        JSONObject eventJson = new JSONObject();

        try {
            eventJson.put("shareToSocial", shareToSocial);
            eventJson.put("type", 3);

            json.put("event", eventJson);

            json.put("text", text);

        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
