/*
 * Bookmarks an agenda session for the logged-in user. execute sends the user id as a JSON string
 * through the agenda interface with the inherited callback. parseResponse turns the returned
 * "data" object into a SessionDetails, which getSession exposes once the listener has fired.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.SessionDetails;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaBookmarkSessionService  extends AbstractService{

	private String eventId;
	private String sessionId;
	public AgendaBookmarkSessionService(Context applicationContext,
			String eventId,String sessionId) {
		super(applicationContext);
		this.eventId=eventId;
		this.sessionId=sessionId;
	}
	/**
	 * Assigned only in parseResponse, so it stays null until a response has been parsed.
	 */
	SessionDetails session;
	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);


	}

	public void execute(){
		GetEventAgendaPreviewInterface bookmarkcall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
		bookmarkcall.bookmarkSession(eventId,sessionId,addParamsRestClient(),callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject sessionObject = jsonResponse.getData();
		session=JSONParser.parseAgendaSession(sessionObject);
	}

	
	/**
	 * Builds {"userId": id}. With a null id, org.json's put removes the key and the body becomes
	 * {}.
	 */
	protected String addParamsRestClient() {



		JSONObject requestObject = new JSONObject();

		try {
			requestObject.put("userId", loggedInUser);
		} catch (JSONException e) {

		}


		return requestObject.toString();
	}

	public SessionDetails getSession() {
		return session;
	}


}
