/*
 * Removes a bookmark from one agenda session for the logged-in user: execute sends eventId and
 * sessionId with a JSON body naming the user through UnbookmarkSession, and on success the shared
 * callback wraps the body in a JSONResponse and parses its data object into the SessionDetails
 * that getSession returns.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaUnBookmarkSessionService extends AbstractService{
	private String eventId;
	private String sessionId;
	/**
	 * Null until a successful answer has been parsed, so getSession returns null before the
	 * listener fires or after a failure.
	 */
	SessionDetails session;
	public AgendaUnBookmarkSessionService(Context applicationContext, String eventId, String sessionId){
		super(applicationContext);
		this.eventId = eventId;
		this.sessionId = sessionId;
	}

	@Override
	protected void getResponseObject(String resp) {
		jsonResponse = new JSONResponse(resp);
	}

	public void execute() {
			GetEventAgendaPreviewInterface unbookmarkcall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
			// Logs the event id with a fixed suffix before the call; the request does not depend
			// on it.
			Log.i("event id serv", eventId + "hey");
			unbookmarkcall.UnbookmarkSession(eventId, sessionId, addParamsRestClient(), callback);
		}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		
		JSONObject sessionObject = jsonResponse.getData();
		session = JSONParser.parseAgendaSession(sessionObject);
		
	}
	
	protected String addParamsRestClient() {
        // For a user id abc this yields {"userId":"abc"}.
        JSONObject requestObject = new JSONObject();
    	try {
				requestObject.put("userId", loggedInUser);
			} catch (JSONException e) { } 
		return requestObject.toString();
	}
	
	public SessionDetails getSession(){
		return session;
	}

}
