/*
 * Fetches either a page of one user's events or the results of a text search, depending on which
 * constructor built the service. Both requests share the same parsing: parseResponse records
 * IPUsed and converts each entry of "events" with JSONParser.parseEvent into the list returned by
 * getEventsResult.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.JSONParser;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventsService extends AbstractService {
	protected ArrayList<EventBasic> events;
	private String userId;
	/**
	 * Page number and page size are forwarded as given; they stay 0 when the search constructor is
	 * used.
	 */
	int page;
	int max;
	
	String query;
	
	boolean IPUsed;
	
	public GetEventsService(Context applicationContext, String userId, int page, int max) {
		super(applicationContext);
		this.userId = userId;
		this.page = page;
		this.max = max;
	}
	
	/**
	 * Leaves userId null and page and max at 0, so this form relies on a non-empty query.
	 */
	public GetEventsService(Context applicationContext, String query) {
		super(applicationContext);
		this.query = query;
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
		// A non-empty query takes precedence; otherwise the user-events request is sent with
		// userId, page and max.
		if (UtilFunctions.stringIsNotEmpty(query)) {
			getEvents.searchEvents(query, callback);
		} else {
			getEvents.getUserEvents(
					userId,
					page,
					max,
					callback
				);
		}
	}
	
	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		// Defaults to false when the key is missing.
		IPUsed = responseData.optBoolean("IPUsed");
		
		// A missing "events" key throws JSONException, and the result list stays null.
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
