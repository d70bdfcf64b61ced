/*
 * Fetches the events happening now for the inherited logged-in user and converts each entry with
 * JSONParser.parseEvent. parseResponse records the IPUsed flag and the events list, which are read
 * through isIPUsed and getEventsResult once parsing is done.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventsHappeningService extends AbstractService {
	protected ArrayList<EventBasic> events;
	
	/**
	 * False until parsed, and also false when "IPUsed" is missing from the response.
	 */
	boolean IPUsed;
	
	public GetEventsHappeningService(Context applicationContext) {
		super(applicationContext);
	}
	
	public boolean isIPUsed() {
		return IPUsed;
	}
	
	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}
	
	public void execute() {
		GetEventsInterface getEvents = ServiceGenerator.createService(GetEventsInterface.class, context);
		// Sends only the logged-in user; the constructor takes no other parameters.
		getEvents.happeningnowEvents(loggedInUser, callback);
	}
	
	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		IPUsed = responseData.optBoolean("IPUsed");
		
		// A missing "events" key throws JSONException, leaving events null.
		JSONArray eventsArray = responseData.getJSONArray("events");
		events = new ArrayList<EventBasic>();

		int len = eventsArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject eventObject = eventsArray.getJSONObject(i);
			
			EventBasic eventBasic = JSONParser.parseEvent(eventObject);
			
			events.add(eventBasic);
		}
	}
	
	public ArrayList<EventBasic> getEventsResult() {
		return events;
	}
}
