/*
 * Sends a delete request for one poll of an event. The reply is wrapped in JSONResponse, but
 * nothing in it is parsed, so callers learn the outcome only through the inherited callback
 * status.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Deletes poll
 */
public class DeletePollService  extends AbstractService {


    /**
     * id for the poll
     */
    String pollId ;
    /**
     * Id for the event
     */
    String eventId ;

    public DeletePollService(Context applicationContext,String eventId,String pollId) {
        super(applicationContext);
        this.pollId = pollId;
        this.eventId = eventId;


    }
    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }


    /**
     * The deletion reply carries nothing this class stores.
     */
    @Override
    protected void parseResponse() throws JSONException, ParseException {


    }

    public void execute() {
        GetEventsInterface deletPollcall = ServiceGenerator.createService(GetEventsInterface.class, context);
        // The event id is passed before the poll id, in the order the interface method takes them.
        deletPollcall.deletePoll(eventId,pollId, callback );
    }



}
