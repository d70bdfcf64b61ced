/*
 * Sends an RSVP value for one event for the logged-in user. The event id and the integer rsvp go
 * straight into the call as arguments, with no JSON body. The reply is wrapped, but nothing is
 * read from it, so the outcome reaches the caller only through the callback.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class RsvpService extends AbstractService {
    String eventId;
    int rsvp;

    public RsvpService(Context applicationContext, String eventId, int rsvp) {
        super(applicationContext);
        this.eventId = eventId;
        this.rsvp=rsvp;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface rsvpcall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);

        rsvpcall.rsvp(loggedInUser, eventId,rsvp,   callback);
    }

    /**
     * Nothing is extracted, so this service exposes no result data.
     */
    @Override
    protected void parseResponse() throws JSONException, ParseException {
    }
}
