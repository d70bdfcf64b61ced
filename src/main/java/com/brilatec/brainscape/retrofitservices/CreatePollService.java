/*
 * Creates a poll on an event. The constructor takes the event id and the poll name, and setters
 * supply the share flag, description, image path and answer texts. execute posts these as a JSON
 * body, adding the image as a JPEG file part when a path is set. parseResponse reads the
 * jsonResponse that getResponseObject wrapped. It builds a PollQuestion from the returned poll and
 * option ids plus the locally held name, description, image and logged-in user, stamped with the
 * current time.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.PollAnswer;
import com.brilatec.brainscape.data.PollQuestion;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.ServerDateFormat;
import com.brilatec.brainscape.util.CommonUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class CreatePollService extends AbstractService {
    /**
     * image holds a local file path; it is uploaded and later stored unchanged on the built
     * question.
     */
    private String eventId, name, description, image;
    private int shareToSocial;
    private PollQuestion question;
    private ArrayList<String> answers;

    public CreatePollService(Context applicationContext,String eventId, String name) {
        super(applicationContext);
        this.eventId=eventId;
        this.name=name;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);

    }

    public void execute() {
        GetEventsInterface createpollccall = ServiceGenerator.createService(GetEventsInterface.class, context);

        // A null or blank path picks the overload without a file part.
        if(CommonUtils.isNotNullOrBlank(image)){
            createpollccall.createPoll(eventId,addParamsRestClient(),new TypedFile("image/jpg", new File(image)), callback);
        }else {
            createpollccall.createPoll(eventId,addParamsRestClient(), callback);
        }

    }

    /**
     * Sends shareToSocial as given (0 unless set), the name, the description only when non-blank,
     * and one {"name": text} object per answer under "options". answers must be set before execute
     * because the loop reads it directly. Example: answers ["Yes","No"] gives
     * "options":[{"name":"Yes"},{"name":"No"}].
     */
    protected String addParamsRestClient() {

        JSONObject requestObject=new JSONObject();

        try {
            requestObject.put("shareToSocial", shareToSocial);
            requestObject.put("name",name);
            if(CommonUtils.isNotNullOrBlank(description)){
                requestObject.put("description",description);
            }
            JSONArray answersArray=new JSONArray();
            JSONObject answerObject;
            for (String s:
                    answers) {
                answerObject=new JSONObject();
                answerObject.put("name",s);
                answersArray.put(answerObject);
            }
            requestObject.put("options",answersArray);


        } catch (JSONException e) {
        }
        return requestObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // Expects data.poll.id and a data.poll.options array whose entries each have an id and a
        // name; any missing key throws JSONException out of parseResponse.
        JSONObject dataObject=jsonResponse.getData();
        JSONObject questionObject=dataObject.getJSONObject("poll");
        String id =questionObject.getString("id");

        JSONArray answersArray=questionObject.getJSONArray("options");
        ArrayList<PollAnswer> answers=new ArrayList<PollAnswer>();
        PollAnswer answer;
        JSONObject answerObject;
        int j ,answersLen=answersArray.length();
        String answerId,answerName;
        for (j=0;j<answersLen;j++){
            answerObject=answersArray.getJSONObject(j);
            answerId=answerObject.getString("id");
            answerName=answerObject.getString("name");
            // Only id and name come from the response; both numeric arguments are fixed at zero.
            answer=new PollAnswer(answerId,answerName,0,0);
            answers.add(answer);
        }

        // The creation time is the device's current time formatted with ServerDateFormat, not a
        // time read from the response.
        Calendar cal = Calendar.getInstance();
        Date d  = cal.getTime();
        ServerDateFormat formatter=new ServerDateFormat();
        question =new PollQuestion(id, name, description, 0, formatter.format(d),answers);
        question.setUser(loggedIn);
        question.setImage(image);

    }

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
