/*
 * Retrieves one ticket of the logged-in user by ticket id. execute sends the user id and the
 * ticket id. parseResponse passes the response's "ticket" object to JSONParser.parseUserTicket,
 * and getTicket returns that result, or null before parsing.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Ticket;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTicketByIdService extends AbstractService{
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
        // If "ticket" is missing, getJSONObject throws, and the ticket field keeps its previous
        // value.
        JSONObject ticketObject = jsonResponse.getData().getJSONObject("ticket");
        ticket = JSONParser.parseUserTicket(ticketObject);
    }

    public Ticket getTicket() {
        return ticket;
    }
}
