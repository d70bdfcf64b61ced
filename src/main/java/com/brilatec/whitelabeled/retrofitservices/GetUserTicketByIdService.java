/*
 * Fetches a single ticket of the logged-in user by its id. execute sends the user id and the
 * ticket id given to the constructor. parseResponse passes the response's "ticket" object to
 * JSONParser.parseUserTicket, and getTicket returns the parsed result.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Ticket;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTicketByIdService extends AbstractService
{


    private String ticketId;
    private Ticket ticket;

    public GetUserTicketByIdService(Context applicationContext, String ticketId)
    {
        super(applicationContext);
        this.ticketId = ticketId;
    }

    @Override
    protected void getResponseObject(String response)
    {
        jsonResponse = new JSONResponse(response);
    }

    public void execute()
    {

        GetUserActivitiesInterface getTicket = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);

        getTicket.getTicket(loggedInUser, ticketId, callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException
    {
        JSONObject responseData = jsonResponse.getData();
        // A missing "ticket" key throws JSONException, so the ticket field is not reassigned.
        JSONObject ticketObject = responseData.getJSONObject("ticket");
        ticket = JSONParser.parseUserTicket(ticketObject);
    }

    /**
     * Null until a response has been parsed successfully.
     */
    public Ticket getTicket()
    {
        return ticket;
    }

}
