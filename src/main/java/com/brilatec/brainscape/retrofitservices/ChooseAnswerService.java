/*
 * Sends a chosen poll answer for a question of a given event through GetEventsInterface. When a
 * previous option was given, it uses the overload that also carries that option. The reply is read
 * as a status-wrapped JSONResponse, and since parseResponse extracts nothing, the result is the
 * status error the callback records.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.CommonUtils;

import java.text.ParseException;

import org.json.JSONException;

public class ChooseAnswerService extends AbstractService {

    String questionId, answerId, eventId, oldOptionId;

    public ChooseAnswerService(Context applicationContext, String eventId, String qId, String answerId) {
        super(applicationContext);
        this.eventId = eventId;
        this.questionId = qId;
        this.answerId = answerId;
    }

    /**
     * Used when a vote replaces an earlier one. oldOptionId is sent only if
     * CommonUtils.isNotNullOrBlank accepts it; otherwise the call matches the four-argument
     * constructor's.
     */
    public ChooseAnswerService(Context applicationContext, String eventId, String qId, String answerId, String oldOptionId) {
        super(applicationContext);
        this.eventId = eventId;
        this.questionId = qId;
        this.answerId = answerId;
        this.oldOptionId = oldOptionId;
    }

    @Override
    protected void getResponseObject(String responseString) {
        jsonResponse = new JSONResponse(responseString);
    }

    public void execute() {
        GetEventsInterface choosePollAnswercall = ServiceGenerator.createService(GetEventsInterface.class, context);
        if (CommonUtils.isNotNullOrBlank(oldOptionId))
            choosePollAnswercall.choosePollAnswer(eventId, questionId, answerId, oldOptionId, callback);
        else
            choosePollAnswercall.choosePollAnswer(eventId, questionId, answerId, callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }

}
