/*
 * Removes an agenda session bookmark for the logged-in user. It mirrors the bookmark service but
 * calls UnbookmarkSession with the event and session ids. The updated session parsed from "data"
 * is available from getSession after the listener is notified.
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

public class AgendaUnBookmarkSessionService extends AbstractService{

	private String eventId;
	private String sessionId;
	public AgendaUnBookmarkSessionService(Context applicationContext,
			String eventId,String sessionId) {
		super(applicationContext);
		this.eventId=eventId;
		this.sessionId=sessionId;
	}
	/**
	 * Set only by parseResponse; read it from the listener, not right after execute returns.
	 */
	SessionDetails session;
	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);


	}

	public void execute(){
		GetEventAgendaPreviewInterface unbookmarkcall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
		unbookmarkcall.UnbookmarkSession(eventId,sessionId,addParamsRestClient(),callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject sessionObject = jsonResponse.getData();
		session=JSONParser.parseAgendaSession(sessionObject);
	}

	
	/**
	 * Sends only the user id, as {"userId": id}; if loggedInUser is null, put drops the key and
	 * the body is {}.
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
