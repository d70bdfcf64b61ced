/*
 * Retrieves one ticket of the logged-in user by ticket id. execute passes loggedInUser and the
 * stored id to getTicket with the inherited callback. getResponseObject wraps the reply in a
 * JSONResponse, and parseResponse hands data.ticket to JSONParser.parseUserTicket; getTicket
 * returns the result, or null before a successful parse.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTicketByIdService extends AbstractService {

    private String ticketId;
    private Ticket ticket;

    public GetUserTicketByIdService(Context applicationContext, String id) {
        super(applicationContext);
        ticketId = id;
    }



    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }


    public void execute() {
        GetUserActivitiesInterface getTicket = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);
        getTicket.getTicket(loggedInUser, ticketId, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject data = jsonResponse.getData();
        // A reply without a ticket object throws JSONException here, and ticket keeps its previous
        // value.
        JSONObject ticketObject = data.getJSONObject("ticket");
        ticket = JSONParser.parseUserTicket(ticketObject);
    }

    public Ticket getTicket(){
        return ticket;
    }
}
