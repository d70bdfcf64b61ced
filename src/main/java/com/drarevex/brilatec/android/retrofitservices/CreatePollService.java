/*
 * Creates a poll for an event, uploading an image file alongside it when one is set, and builds a
 * local PollQuestion from the reply. Callers set description, image, answers and shareToSocial
 * through the setters before execute, because addParamsRestClient reads them when the request is
 * built. parseResponse takes the poll id and option ids from the server, but the name, description
 * and image come from this object's own fields. The creation time is the device clock, not a
 * server value.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.PollAnswer;
import com.drarevex.brilatec.android.data.PollQuestion;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.ServerDateFormat;
import com.drarevex.brilatec.android.util.UtilFunctions;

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
 * Create polls
 */
public class CreatePollService extends AbstractService {


    /**
     * Sent unchanged under the shareToSocial key.
     */
    private int  shareToSocial;
    private String description;
    /**
     * Local file path; uploaded with the request and also set on the built question.
     */
    private String image;
    private PollQuestion question;
    /**
     * Must be set before execute: the loop in addParamsRestClient iterates it directly, and a null
     * list throws NullPointerException.
     */
    private ArrayList<String> answers;
    private String eventId;
    private String name;

    public CreatePollService(Context applicationContext, String eventId, String name) {
        super(applicationContext);
        this.eventId = eventId;
        this.name=name;


    }

    /**
     * Wraps the raw reply in the older JSONResponse envelope that parseResponse reads through
     * getData.
     */
    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }


    public void execute() {
        GetEventsInterface createpollccall = ServiceGenerator.createService(GetEventsInterface.class, context);


        // A non-empty path selects the overload that sends the file, always labeled image/jpg
        // whatever the file's real format.
        if (UtilFunctions.stringIsNotEmpty(image)) {
            createpollccall.createPoll(eventId, addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);

        } else

            createpollccall.createPoll(eventId, addParamsRestClient(), callback);
    }

    /**
     * With name "Lunch" and answers ["Yes","No"], the body is
     * {"shareToSocial":0,"name":"Lunch","options":[{"name":"Yes"},{"name":"No"}]}; description is
     * added only when non-empty.
     */
    protected String addParamsRestClient() {
        JSONObject requestObject = new JSONObject();

        try {
            requestObject.put("shareToSocial", shareToSocial);
            requestObject.put("name",name);
            if (UtilFunctions.stringIsNotEmpty(description))
                requestObject.put("description", description);
            JSONObject answerObject;
            JSONArray answersArray = new JSONArray();

            for (String answer : answers) {
                answerObject = new JSONObject();
                answerObject.put("name", answer);
                answersArray.put(answerObject);
            }

            requestObject.put("options", answersArray);


            return requestObject.toString();

        } catch (JSONException e) {

        }
        // Reached only after a JSONException, which is swallowed, so the body holds only the keys
        // put before the failure.
        return requestObject.toString();

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONObject responseData = jsonResponse.getData();
        // Expects data.poll with an id and an options array; getString and getJSONArray throw
        // JSONException when a key is missing.
        JSONObject questionObject = responseData.getJSONObject("poll");

        String id = questionObject.getString("id");

        JSONArray answersArray = questionObject.getJSONArray("options");
        ArrayList<PollAnswer> answers = new ArrayList<>();

        int answersLen = answersArray.length();
        for (int j = 0; j < answersLen; j++) {
            JSONObject answerObject = answersArray.getJSONObject(j);
            String answerId = answerObject.getString("id");
            String answerName = answerObject.getString("name");
            PollAnswer answer = new PollAnswer(answerId, answerName, 0, 0);
            answers.add(answer);
        }


        // The timestamp is the moment of parsing on the device, formatted with ServerDateFormat.
        Calendar cal = Calendar.getInstance();
        Date d = cal.getTime();

        ServerDateFormat formatter = new ServerDateFormat();


        // The name and description are this service's own fields, not values echoed by the server.
        question = new PollQuestion(id, name, description, 0, formatter.format(d), answers);
        question.setUser(loggedIn);
        question.setImage(image);
    }

    /**
     * Null until parseResponse has completed.
     */
    public PollQuestion getQuestion() {
        return question;
    }

    public void setShareToSocial(int shareToSocial) {
        this.shareToSocial = shareToSocial;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }
}
