/*
 * Fetches one ticket of the logged-in user by its id. execute sends the user and ticket ids with
 * the inherited callback. parseResponse hands the response's "ticket" object to
 * JSONParser.parseUserTicket and keeps the result for getTicket, which returns null until a
 * response has been parsed.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.Ticket;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTicketByIdService extends AbstractService {

	private Ticket ticket;

	private String ticketId;

	public GetUserTicketByIdService(Context applicationContext, String ticketId) {
		super(applicationContext);
		this.ticketId = ticketId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetUserActivitiesInterface getTicket = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
		getTicket.getTicket(loggedInUser, ticketId, callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {

		// A reply with no "ticket" key throws JSONException here, leaving ticket unset.
		JSONObject ticketObject = jsonResponse.getData().getJSONObject("ticket");
		ticket = JSONParser.parseUserTicket(ticketObject);

	}

	public Ticket getTicket() {
		return ticket;
	}

}
