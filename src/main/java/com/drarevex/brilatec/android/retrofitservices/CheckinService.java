/*
 * Posts a check-in message to an event as the logged-in user. If setImage was called with a
 * non-empty path before execute, execute picks the postToEvent overload that also uploads that
 * file. parseResponse does nothing, so the outcome is read from statusErrorFlag and jsonResponse
 * alone.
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

public class CheckinService extends AbstractService {

    String message;
    String eventId;
    int shareOn;
    /**
     * File path of an optional photo; null unless setImage is called.
     */
    String image;

    public CheckinService(Context applicationContext, String eventId, String message, int shareOn) {
        super(applicationContext);
        this.message = message;
        this.eventId = eventId;
        this.shareOn = shareOn;
    }

    @Override
    protected void getResponseObject(String resp) {
        jsonResponse = new JSONResponse(resp);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
    }

    public void execute() {
        GetUserActivitiesInterface checkincall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if (UtilFunctions.stringIsNotEmpty(image)) {
            // The file is sent with MIME type image/jpg whatever its real format.
            checkincall.postToEvent(loggedInUser, eventId, addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);
        } else {
            checkincall.postToEvent(loggedInUser, eventId, addParamsRestClient(), callback);
        }
    }


    protected String addParamsRestClient() {
        // For shareOn 1 and message Hi this builds
        // {"event":{"shareToSocial":1,"type":3},"text":"Hi"}; a null message drops the text key,
        // because org.json removes a key that is put with null.
        JSONObject requestObject = new JSONObject();
        JSONObject event = new JSONObject();
        try {
            event.put("shareToSocial", shareOn);
            event.put("type", 3);
            requestObject.put("event", event);
            requestObject.put("text", message);
        } catch (JSONException e) {
        }
        return requestObject.toString();
    }

    public void setImage(String imagePath) {
        this.image = imagePath;
    }


}
