/*
 * Sends the logged-in user's RSVP of a given type for one event. execute passes loggedInUser, the
 * event id and the integer rsvp value to the rsvp call with the inherited callback. parseResponse
 * reads nothing, so the class exposes no result of its own.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class RsvpService extends AbstractService {

    String eventId;
    /**
     * Forwarded unchanged as the rsvp argument; no range is checked here.
     */
    int rsvp;

    public RsvpService(Context applicationContext, String id, int rsvpType) {
        super(applicationContext);
        eventId = id;
        rsvp = rsvpType;
    }



    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }

    public void execute() {
        GetUserActivitiesInterface rsvpcall = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);
        rsvpcall.rsvp(loggedInUser, eventId, rsvp, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException{
    }
}
