/*
 * Deletes one poll from an event. The constructor records the event and poll ids, and execute
 * passes both to deletePoll together with the shared callback. The reply is only wrapped in a
 * JSONResponse, because parseResponse reads nothing from it.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public class DeletePollService extends AbstractService{
    String pollId,eventId;
    /**
     * The constructor takes the event id before the poll id, and execute passes them in that same
     * order.
     */
    public DeletePollService(Context context, String eventId, String pollId) {
        super(context);
        this.pollId=pollId;
        this.eventId=eventId;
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
        GetEventsInterface deletPollcall = ServiceGenerator.createService(GetEventsInterface.class ,context);
        deletPollcall.deletePoll(eventId,pollId, callback);
    }
}
