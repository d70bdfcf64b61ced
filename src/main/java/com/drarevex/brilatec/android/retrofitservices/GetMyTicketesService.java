/*
 * Loads the logged-in user's tickets. execute sends the request with the inherited callback, and
 * getResponseObject wraps the body as a JSON object response. parseResponse then turns the tickets
 * array inside its data into Ticket objects via JSONParser.parseUserTicket.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyTicketesService extends AbstractService {
    private ArrayList<Ticket> tickets;

    public GetMyTicketesService(Context context) {
        super(context);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface myticketscall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        myticketscall.getMyTickets(loggedInUser, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // The data object must hold a tickets array. Without it JSONException is thrown before
        // tickets is rebuilt, so any earlier list stays.
        JSONArray ticketsArray = jsonResponse.getData().getJSONArray("tickets");
        tickets = new ArrayList<>();
        int len = ticketsArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject ticketObject = ticketsArray.getJSONObject(i);
            Ticket ticketItem = JSONParser.parseUserTicket(ticketObject);
            tickets.add(ticketItem);
        }
    }

    /**
     * Null until a parse has run.
     */
    public ArrayList<Ticket> getTickets() {
        return tickets;
    }
}
