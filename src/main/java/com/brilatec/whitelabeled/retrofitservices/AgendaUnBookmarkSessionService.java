/*
 * Removes the logged-in user's bookmark on an event session. The request carries the event and
 * session ids and a {"userId": id} body, and the reply's data object is parsed into the updated
 * session. Nothing reads the cache flags, so each call goes to the network.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaUnBookmarkSessionService extends AbstractService {
	private String eventId;
	SessionDetails session;
	private String sessionId;
	public AgendaUnBookmarkSessionService(Context applicationContext,
			String eventId, String sessionId) {
		super(applicationContext);
		 this.eventId = eventId;
			this.sessionId = sessionId;
	}

	@Override
	protected void getResponseObject(String responseString) {
		jsonResponse = new JSONResponse(responseString);

	}

	public void execute() {
		
		GetEventAgendaPreviewInterface unbookmarkcall=ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
		unbookmarkcall.UnbookmarkSession(eventId, sessionId, addParamsRestClient(), callback);

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// A parse exception leaves session null, and the callback then turns a success flag into
		// 1.
		JSONObject sessionObject=jsonResponse.getData();
				session =JSONParser.parseAgendaSession(sessionObject);
	}

	protected String addParamsRestClient() {
		// A null user id makes put drop the key, so the body is sent as {}.
		JSONObject requestObject=new JSONObject();
		try {
			requestObject.put("userId",loggedInUser);
		} catch (JSONException e) {

		}
		return requestObject.toString();
	}
	/**
	 * Stays null unless parseResponse succeeded.
	 */
	public SessionDetails getSession() {
		return session;
	}

}
