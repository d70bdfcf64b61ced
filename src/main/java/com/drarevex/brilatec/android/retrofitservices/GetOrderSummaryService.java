/*
 * Fetches the ticket breakdown of one order for an event and turns each "ticketTypeGroups" entry
 * into a TicketType that carries its count. execute passes the event and order ids with the
 * inherited callback. getResponseObject wraps the reply as a JSONResponseV2, which parseResponse
 * reads to fill the list that getTickets returns (null before any parse).
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.TicketType;
import com.drarevex.brilatec.android.io.JSONResponseV2;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderSummaryService extends AbstractServiceV2{

    /**
     * Null until parseResponse runs. Each parse replaces it with a new list.
     */
    ArrayList<TicketType>tickets;

    String eventId;
    int orderId;

    public ArrayList<TicketType> getTickets() {
        return tickets;
    }

    public GetOrderSummaryService(Context applicationContext,String eventId,int orderId) {
        super(applicationContext);
        this.eventId = eventId;
        this.orderId = orderId;
    }

    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponseV2(response);
    }

    public void execute() {
        GetEventsInterface getEventOrderSummary = ServiceGenerator.createService(GetEventsInterface.class,context);
        // Both ids come from the constructor. The summary arrives through the callback.
        getEventOrderSummary.GetEventOrderSummary(eventId, orderId, callback);
    }

    protected void parseResponse() throws JSONException, ParseException {

        JSONObject summaryObject = jsonResponse.getData();


        // The list is assigned before the loop. An entry that lacks any of the four keys throws
        // partway through, leaving a list that holds only the earlier entries.
        tickets = new ArrayList<TicketType>();
        JSONArray ticketTypesArray = summaryObject.getJSONArray("ticketTypeGroups");
        for(int i=0;i<ticketTypesArray.length();i++){
            JSONObject ticketTypeObject = ticketTypesArray.getJSONObject(i);
            int ticketTypeId =ticketTypeObject.getInt("ticketTypeId");
            String ticketTypeName = ticketTypeObject.getString("ticketTypeName");
            String ticketTypeFormattedPrice = ticketTypeObject.getString("ticketTypeFormattedPrice");
            int noOfTickets= ticketTypeObject.getInt("noOfTickets");
            // The count is set separately because the constructor takes only the id, name and
            // formatted price.
            TicketType type = new TicketType(ticketTypeId, ticketTypeName, ticketTypeFormattedPrice);
            type.setNoOfTickets(noOfTickets);
            tickets.add(type);


        }



    }
}
