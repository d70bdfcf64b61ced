/*
 * Fetches the events of one category and converts each entry with JSONParser.parseEvent. execute
 * sends the category id with the inherited callback. parseResponse reads the object response,
 * recording the IPUsed flag and building the events list; both are read through their accessors
 * after parsing.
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

public class GetEventsByCategoriesService extends AbstractService {
	protected ArrayList<EventBasic> events;
	String categoryId;
	
	/**
	 * False until parsed, and also false when the response has no "IPUsed" key.
	 */
	boolean IPUsed;
	
	public GetEventsByCategoriesService(Context applicationContext, String categoryId) {
		super(applicationContext);
		this.categoryId = categoryId;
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
		getEvents.getCategoryEvents(categoryId, callback);
	}
	
	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		IPUsed = responseData.optBoolean("IPUsed");
		
		// The "events" key is required; each element must be an object, and it is converted by the
		// shared event parser.
		JSONArray eventsArray = responseData.getJSONArray("events");
		events = new ArrayList<EventBasic>();

		int len = eventsArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject eventObject = eventsArray.getJSONObject(i);
			
			EventBasic eventBasic = JSONParser.parseEvent(eventObject);
			
			events.add(eventBasic);
		}
	}
	
	/**
	 * Null before parseResponse has run.
	 */
	public ArrayList<EventBasic> getEventsResult() {
		return events;
	}
}
