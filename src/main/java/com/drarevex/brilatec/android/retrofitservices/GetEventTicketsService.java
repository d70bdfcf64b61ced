/*
 * Fetches the tickets of one event, optionally priced with a promo code, and builds Ticket objects
 * from the response. execute picks the request variant from whether a promo code was given. The
 * response is wrapped as a JSON object, and parseResponse reads its "tickets" array. Date strings
 * are parsed into Date values with ServerDateFormat, and the resulting list is exposed through
 * getTickets.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.ServerDateFormat;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Used to get the tickets for an event.
 * Input:Event ID
 * Output: Event tickets
 */

public class GetEventTicketsService extends AbstractService{

	
	private ArrayList<Ticket> tickets;

	private String eventId;
	/**
	 * Left null by the two-argument constructor, which makes execute send the request without a
	 * promo code.
	 */
	String promocode;
	
	public GetEventTicketsService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;
	}

public GetEventTicketsService(Context applicationContext, String eventId,String promocode) {
	super(applicationContext);
	this.eventId = eventId;
	this.promocode = promocode;
}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
		
	}
	
	public void execute() {
		
		GetEventsInterface getEventTickets = ServiceGenerator.createService(GetEventsInterface.class, context);
		// Only a non-empty code selects the promo overload; null or "" falls through to the plain
		// request.
		if(UtilFunctions.stringIsNotEmpty(promocode))
		getEventTickets.GetEventTickets(eventId, promocode, callback);
		else
		getEventTickets.GetEventTickets(eventId, callback);
		
	
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		// A missing "tickets" key throws JSONException, so no ticket list is built at all.
		JSONArray ticketsArray = responseData.getJSONArray("tickets");
		
		tickets = new ArrayList<Ticket>();
		
		int len = ticketsArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject ticketObject = ticketsArray.getJSONObject(i);
			
			// id, name, priceFormatted, isActive, requireApproval, startDate and endDate are
			// required, and any of them missing throws. Description is optional and becomes ""
			// when absent.
			String id = ticketObject.getString("id");
			String name= ticketObject.getString("name");
			String description = ticketObject.optString("description");
			String price = ticketObject.getString("priceFormatted");
			boolean isActive = ticketObject.getBoolean("isActive");
			// isAvailable defaults to true when the key is missing, unlike the other booleans
			// here.
			boolean isAvailable = ticketObject.optBoolean("isAvailable",true);
			boolean requireApproval = ticketObject.getBoolean("requireApproval");
			
			String start = ticketObject.getString("startDate");
			String end = ticketObject.getString("endDate");
			
			// parse throws ParseException when a date string does not match the server format, and
			// parseResponse declares that exception.
			ServerDateFormat serverDateFormat = new ServerDateFormat();
			Date startDate = serverDateFormat.parse(start);  
			Date endDate = serverDateFormat.parse(end);  
			
			Ticket ticketItem = new Ticket(id, name, price, startDate, endDate, 
					description, isActive);
			
			ticketItem.setRequireApproval(requireApproval);
			ticketItem.setAvailable(isAvailable);
			
			// The discount is set only when a "promocode" object is present. Inside it, a missing
			// "percentage" gives 0.
			JSONObject promoObject = ticketObject.optJSONObject("promocode");
			if(promoObject!=null)
			{
			 int percentage = promoObject.optInt("percentage");
			 ticketItem.setPromocodePercentage(percentage);	
			}
			
			tickets.add(ticketItem);
			
		}
	}
	
	public ArrayList<Ticket> getTickets() {
		return tickets;
	}
	
}
