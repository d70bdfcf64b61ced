/*
 * Fetches trending events and an IPUsed flag. Unlike the recommended-events call, no logged-in
 * user is sent. getResponseObject wraps the reply, and parseResponse reads the flag and turns each
 * "events" entry into an EventBasic through JSONParser.parseEvent. isIPUsed and getEventsResult
 * expose the results, and the list is null until a parse runs.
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

public class GetTrendingEventsService extends AbstractService {

	protected ArrayList<EventBasic> events;
	/**
	 * Set from the reply's IPUsed field. It is false when that field is absent.
	 */
	boolean IPUsed;

	public boolean isIPUsed() {
		return IPUsed;
	}



	public GetTrendingEventsService(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	public void execute() {
		GetEventsInterface getEvents = ServiceGenerator.createService(GetEventsInterface.class,context);
		// Only the callback is passed, so the request does not depend on who is logged in.
		getEvents.gettrendingEvents(callback);

	}

	@Override
	protected void parseResponse() throws JSONException,ParseException {
		JSONObject responseData = jsonResponse.getData();
		// optBoolean gives false for a missing key, so the flag is updated even when the reply
		// omits it.
		IPUsed = responseData.optBoolean("IPUsed");
		// Throws if "events" is missing, after IPUsed is set but before events is replaced.
		JSONArray eventsArray = responseData.getJSONArray("events");
		events = new ArrayList<EventBasic>();
		int len = eventsArray.length();
		for(int i=0;i<len;i++) {
			JSONObject eventObject = eventsArray.getJSONObject(i);
			EventBasic eventBasic = JSONParser.parseEvent(eventObject);
			events.add(eventBasic);


		}

	}

	/**
	 * Null before the first parse. It is an empty list when the array is empty.
	 */
	public ArrayList<EventBasic> getEventsResult() {
		return events;
	}
}
