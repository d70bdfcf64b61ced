/*
 * Sends the user's RSVP value for one event and reads nothing back. execute passes the logged-in
 * user, the event id and the integer rsvp from the constructor straight to the rsvp call, and
 * parseResponse returns at once, so the request itself is the service's only effect.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class RsvpService extends AbstractService {
	String eventId;
	int rsvp;

	public RsvpService(Context applicationContext, String eventId, int rsvp) {
		super(applicationContext);
		this.eventId = eventId;
		this.rsvp = rsvp;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	public void execute() {
		GetUserActivitiesInterface rsvpcall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		rsvpcall.rsvp(loggedInUser, eventId, rsvp, callback);

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		return;
	}

}
