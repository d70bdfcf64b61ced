/*
 * Sends an RSVP for an event with the inherited token and a fixed status value. parseResponse
 * reads nothing, so the caller sees only the status code.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

/**
 * This class handles the 'rsvp' API request.
 */
public final class RsvpRequest extends CacheableRequest {

    String eventId;
    int rsvpStatus;

    public RsvpRequest(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
        // Every instance sends this same value; no constructor or setter changes it.
        rsvpStatus = 3;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);
    }

    public final void execute() {
        GetUserActivitiesInterface rs = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
        rs.rsvp(token, eventId, rsvpStatus, callback);
    }

    @Override
    protected final void parseResponse() {

    }
}
