/*
 * Fetches one agenda session by event and session id. execute calls the session endpoint with the
 * inherited callback, the reply is wrapped as a JSONResponse, and parseResponse hands the whole
 * data object to JSONParser.parseAgendaSession. getSession returns null until that parse has run.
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

public class GetEventAgendaSessionService extends AbstractService {
	
	private String eventId, sessionId;
	private SessionDetails session;
	


	public GetEventAgendaSessionService(Context applicationContext,
			String eventId, String sessionId) {
		super(applicationContext);
		this.eventId = eventId;
		this.sessionId = sessionId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetEventAgendaPreviewInterface sessionSpeakerscall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
		sessionSpeakerscall.getAgendaSession(eventId, sessionId, callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject sessionObject = jsonResponse.getData();
		session = JSONParser.parseAgendaSession(sessionObject);
	}

	public SessionDetails getSession() {
		return session;
	}

}
