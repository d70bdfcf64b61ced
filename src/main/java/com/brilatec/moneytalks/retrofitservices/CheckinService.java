/*
 * Posts a check-in message to an event for the logged-in user, optionally with an image file. The
 * constructor fixes the event, text and sharing flag, and setImage may add a local image path
 * before execute runs. execute picks the call with a file or the plain call, depending on whether
 * that path is valid text. Replies are wrapped in a JSONResponse and nothing further is parsed.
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

public class CheckinService extends AbstractService {
    String eventId , message,image;
    int shareOn;
    public CheckinService(Context context , String eventId , String message , int shareOn) {
        super(context);
        this.message=message;
        this.eventId=eventId;
        this.shareOn=shareOn;
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }
    @Override
    protected void parseResponse() throws JSONException, ParseException {
    }

    /**makes the rest call, the response goes to the callback
     * */
    public void execute(){
        GetUserActivitiesInterface checkincall = ServiceGenerator.createService(GetUserActivitiesInterface.class ,context);
        // The image string is opened as a local File and sent with the image/jpg type; without a
        // valid path the overload that takes no TypedFile is used.
        if(StringUtil.isValidText(image)) {
            checkincall.postToEvent(loggedInUser , eventId , addParamsRestClient() ,
                    new TypedFile("image/jpg", new File(image)) , callback);
        }
        else
            checkincall.postToEvent(loggedInUser , eventId ,addParamsRestClient() , callback);
    }
    /**request params to be passed
     *
     * @return params json
     */
    protected String addParamsRestClient() {
        // The body nests the sharing flag and a fixed type of 3 under "event", with the message as
        // top-level "text"; for example shareOn 1 and "hi" give
        // {"event":{"shareToSocial":1,"type":3},"text":"hi"}.
        JSONObject requestObject = new JSONObject();
        JSONObject event = new JSONObject();
        try {
            event.put("shareToSocial", shareOn);
            event.put("type" , 3);
            requestObject.put("event" , event);
            requestObject.put("text", message);
        } catch (JSONException e) {

        }
        return requestObject.toString();
    }
    /**
     * Must be called before execute for the image to be uploaded.
     */
    public void setImage(String url){
        image=url;
    }
}
