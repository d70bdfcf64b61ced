/*
 * Deletes a poll of an event by calling the events service with the event id, the poll id and the
 * inherited callback. The response is wrapped as a JSONResponse, but parseResponse reads nothing
 * from it, and the class has no getters.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public class DeletePollService extends AbstractService {
    String pollId,eventId;
    public DeletePollService(Context applicationContext, String eventId, String pollId) {
        super(applicationContext);
        this.pollId=pollId;
        this.eventId=eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventsInterface deletPollcall = ServiceGenerator.createService(GetEventsInterface.class, context);

        deletPollcall.deletePoll(eventId,pollId,callback);
    }

    /**
     * Left empty, so nothing from the response is kept on this object.
     */
    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }
}
