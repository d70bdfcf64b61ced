/*
 * Fetches events recommended to the logged-in user, together with an IPUsed flag from the same
 * reply. execute passes the user with the inherited callback. getResponseObject wraps the reply
 * for parseResponse, which reads the flag and turns each "events" entry into an EventBasic through
 * JSONParser.parseEvent. isIPUsed and getEventsResult expose the results, and the list is null
 * before parsing.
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

public class GetRecommendedEventsService extends AbstractService {

	protected ArrayList<EventBasic> events;
	/**
	 * Set from the reply's IPUsed field. It is false when that field is absent.
	 */
	boolean IPUsed;

	public boolean isIPUsed() {
		return IPUsed;
	}



	public GetRecommendedEventsService(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	public void execute() {
		GetEventsInterface getEvents = ServiceGenerator.createService(GetEventsInterface.class,context);
		getEvents.gettrecommendedEvents(loggedInUser,callback);

	}

	@Override
	protected void parseResponse() throws JSONException,ParseException {
		JSONObject responseData = jsonResponse.getData();
		// optBoolean yields false when the key is missing, so the flag is set even when the reply
		// omits it.
		IPUsed = responseData.optBoolean("IPUsed");
		// Throws if "events" is missing. By then IPUsed has already been updated, but events has
		// not.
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
