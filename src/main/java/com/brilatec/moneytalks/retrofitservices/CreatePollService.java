/*
 * Sends a new poll with its answer options, and an optional description and image, to an event,
 * then keeps a local copy of what was created. Callers set the options with setAnswers, and
 * optionally the share flag, description and image, before execute, because addParamsRestClient
 * reads these fields at call time. execute uses the overload with a file when the image path is
 * valid text. getQuestion returns null until parseResponse has run.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.EventPostType;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.util.ServerDateFormat;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

/**
 * Creates a poll in an event. It then builds a local poll (EventPostItem) from the ids in the response
 * plus the name, description and image this service sent.
 */
public class CreatePollService extends AbstractService {
    private String  eventId,name,description,image;
    private EventPostItem question;
    /**
     * Stays 0 when setShareToSocial is never called.
     */
    private int shareToSocial;
    /**
     * Option names in the order they are sent; the request body loops over this list, so it must
     * be set before execute.
     */
    private ArrayList<String>answers;
    public CreatePollService(Context context , String eventId , String name) {
        super(context);
        this.eventId=eventId;
        this.name=name;
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    /**makes the rest call, the response goes to the callback
     * */
    public void execute(){
        GetEventsInterface createpollccall = ServiceGenerator.createService(GetEventsInterface.class ,context);
        if(StringUtil.isValidText(image))
            createpollccall.createPoll(eventId ,addParamsRestClient() ,
                    new TypedFile("image/jpg", new File(image)), callback);
        else
            createpollccall.createPoll(eventId ,addParamsRestClient(), callback);
    }
    /**request params to be passed
     *
     * @return params json
     */
    protected String addParamsRestClient() {
        JSONObject requestObject = new JSONObject();
        try {
            // Example: name "Lunch?", no description, answers ["Yes","No"] and the default share
            // flag give
            // {"shareToSocial":0,"name":"Lunch?","options":[{"name":"Yes"},{"name":"No"}]}.
            requestObject.put("shareToSocial",shareToSocial);
            requestObject.put("name",name);
            // The description key is left out entirely when the description is not valid text.
            if(StringUtil.isValidText(description))
                requestObject.put("description",description);
            JSONArray answersArray=new JSONArray();
            for(String answer:answers)
            {
                JSONObject answerObject=new JSONObject();
                answerObject.put("name",answer);
                answersArray.put(answerObject);
            }
            requestObject.put("options",answersArray);

        } catch (JSONException e) {
        }
        return requestObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData =jsonResponse.getData();
        JSONObject questionObject=responseData.getJSONObject("poll");
        String id=questionObject.getString("id");
        JSONArray answersArray=questionObject.getJSONArray("options");
        ArrayList<PollAnswer> answers=new ArrayList<PollAnswer>();
        // Each returned option becomes a PollAnswer with its server id and name, and both numeric
        // fields are set to 0.
        for(int j=0; j<answersArray.length(); j++){
            JSONObject answerObject=answersArray.getJSONObject(j);
            String answerId=answerObject.getString("id");
            String answerName=answerObject.getString("name");
            PollAnswer answer=new PollAnswer(answerId,answerName,0,0);
            answers.add(answer);
        }
        // The creation time is the device's current time formatted by ServerDateFormat, not a time
        // read from the response.
        Calendar cal = Calendar.getInstance();
        Date d=cal.getTime();
        ServerDateFormat formatter =new ServerDateFormat();
        // Name and description come from this service's own fields, so they are what was sent, not
        // values echoed by the server.
        question=new EventPostItem(id,name,description,0,formatter.format(d),answers,EventPostType.POLL);
        // The logged-in user becomes the owner, and the image is the local path given to setImage,
        // which may be null.
        question.setOwner(loggedIn);
        question.setImage(image);
    }
    public EventPostItem getQuestion(){
        return question;
    }

    public void setShareToSocial(int share){

        shareToSocial=share;
    }
    public void setDescription(String des){
        description=des;
    }
    public void setImage(String url){
        image=url;
    }
    public void setAnswers(ArrayList<String> optionslist)
    {
        answers=optionslist;
    }


}
