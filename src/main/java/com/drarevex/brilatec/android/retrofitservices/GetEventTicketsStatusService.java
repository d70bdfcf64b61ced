/*
 * Fetches the ticket orders that the inherited logged-in user holds for one event and turns them
 * into TicketOrder objects. It builds on AbstractServiceV2 and wraps the response with the V2
 * array response type. execute adds a result limit only when a positive one was given, and
 * parseResponse fills the list that getOrders returns.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.TicketOrder;
import com.drarevex.brilatec.android.io.JSONArrayResponseV2;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventTicketsStatusService extends AbstractServiceV2{
	
	String eventId;
	ArrayList<TicketOrder>orders;
	/**
	 * Stays 0 with the two-argument constructor, which means no limit is sent.
	 */
	int limit;
	
	public GetEventTicketsStatusService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;
	}
	
	public GetEventTicketsStatusService(Context applicationContext, String eventId,int limit) {
		super(applicationContext);
		this.eventId = eventId;
		this.limit=limit;
	}
	
	/* Because we expect it to return a JSON Array */
	protected void getResponseObject(String response) {
		jsonResponse = new JSONArrayResponseV2(response);
	}
	
	public void execute() {
		GetEventsInterface getEventTicketsStatus = ServiceGenerator.createService(GetEventsInterface.class, context);
		// Only a positive limit selects the limited overload; 0 or a negative value sends the
		// request without a limit.
		if(limit>0)
			getEventTicketsStatus.GetEventTicketsStatus(eventId, loggedInUser,limit, callback);
			else	
		getEventTicketsStatus.GetEventTicketsStatus(eventId, loggedInUser, callback);
	}			
			
	/**
	 * Every order field is read with a get method, so a missing key throws. The list is assigned
	 * before the loop, so after a failure at the third order, orders holds the first two.
	 */
	protected void parseResponse() throws JSONException, ParseException { 			
		JSONArray ordersArray = jsonResponse.getArrayData();
		orders = new ArrayList<TicketOrder>();

		
		int len = ordersArray.length();
		for (int i = 0; i < len; i++) {
			int id,ticketsCount,approvalStatus;
			String code,date,amountFormatted;
			boolean isPaid,isDelivered;
			
			JSONObject orderObject = ordersArray.getJSONObject(i);
			
			id =orderObject.getInt("id");
			ticketsCount= orderObject.getInt("ticketsCount");
			// The date is kept as the raw server string and is not parsed into a Date.
			date= orderObject.getString("date");
			approvalStatus= orderObject.getInt("approvalStatus");
			isPaid= orderObject.getBoolean("isPaid");
			isDelivered =orderObject.getBoolean("isDelivered");
			code= orderObject.getString("code");
			amountFormatted=orderObject.getString("amountFormatted");
			TicketOrder order = new TicketOrder(id, ticketsCount);
			
			order.setApprovalStatus(approvalStatus);
			order.setCode(code);
			order.setDate(date);
			order.setDelivered(isDelivered);
			order.setPaid(isPaid);
			order.setAmountFormatted(amountFormatted);
		
			orders.add(order);
		}
	}
			
	public ArrayList<TicketOrder> getOrders() {
		return orders;
	}

}
