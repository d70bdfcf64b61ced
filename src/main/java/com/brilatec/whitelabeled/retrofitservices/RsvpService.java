/*
 * Sends the logged-in user's integer RSVP value for one event through the rsvp call, passing the
 * inherited callback. The constructor fixes the event id and the value, so execute needs no other
 * setup. parseResponse reads nothing from the wrapped response.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class RsvpService extends AbstractService {

	String eventId;
	int rsvp;

	public RsvpService(Context context, String eventId, int rsvp) {
		super(context);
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

	}

}
