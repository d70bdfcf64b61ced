/*
 * Records the user's chosen answer to a poll question in an event. The two constructors differ
 * only in whether a previously chosen option id is stored. execute sends that old id through the
 * four-id overload of choosePollAnswer when it is valid text, and uses the three-id overload
 * otherwise. The reply is wrapped in a JSONResponse with no further parsing.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;

import org.json.JSONException;

public class ChooseAnswerService extends AbstractService{
    String  eventId, questionId, answerId,oldOptionId;
    public ChooseAnswerService(Context context , String eventId , String questionId , String answerid) {
        super(context);
        this.eventId=eventId;
        this.questionId=questionId;
        this.answerId=answerid;
    }
    public ChooseAnswerService(Context context , String eventId , String questionId , String answerId , String oldOptionId) {
        super(context);
        this.eventId=eventId;
        this.questionId=questionId;
        this.answerId=answerId;
        this.oldOptionId=oldOptionId;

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
        GetEventsInterface choosePollAnswercall = ServiceGenerator.createService(GetEventsInterface.class ,context);
        // oldOptionId is still null after the shorter constructor, so that path always takes the
        // call that carries no previous option.
        if(StringUtil.isValidText(oldOptionId))
            choosePollAnswercall.choosePollAnswer(eventId ,questionId ,answerId,oldOptionId, callback);
        else
            choosePollAnswercall.choosePollAnswer(eventId ,questionId ,answerId, callback);

    }

}
