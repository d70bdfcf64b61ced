/*
 * Posts a check-in for the logged-in user and a given event as JSON text with a nested event
 * object. It attaches an image file as image/jpg when one was set through setImage before execute.
 * Replies are read as status-wrapped JSONResponse objects, and since parseResponse extracts
 * nothing, the result is the status error the callback records.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.CommonUtils;

import java.io.File;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class CheckinService extends AbstractService {

    String message, eventId;
    int shareOn;

    /**
     * Path of an optional image file. It goes out only if set before execute, and only when
     * CommonUtils.isNotNullOrBlank accepts it.
     */
    String image;

    public CheckinService(Context applicationContext, String eventId, String message, int shareOn) {
        super(applicationContext);

        this.message = message;
        this.eventId = eventId;
        this.shareOn = shareOn;
    }

    @Override
    protected void getResponseObject(String responseString) {
        jsonResponse = new JSONResponse(responseString);
    }

    public void execute() {

        GetUserActivitiesInterface checkincall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if (CommonUtils.isNotNullOrBlank(image))
            checkincall.postToEvent(loggedInUser, eventId, addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);
        else
            checkincall.postToEvent(loggedInUser, eventId, addParamsRestClient(), callback);
    }

    /**
     * With message "Hi" and shareOn 1 this yields
     * {"event":{"shareToSocial":1,"type":3},"text":"Hi"}. A null message leaves out "text".
     */
    protected String addParamsRestClient() {
        JSONObject requestObject = new JSONObject();
        JSONObject event = new JSONObject();
        try {
            event.put("shareToSocial", shareOn);
            event.put("type", 3);
            requestObject.put("event", event);
            requestObject.put("text", message);
        } catch (JSONException e) {}
        return requestObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }

    public void setImage(String image) {
        this.image = image;
    }
}
