/*
 * Loads an event's agenda as a flat list of sessions. execute requests it by event id and preview
 * flag, the reply is wrapped as a JSONArrayResponse, and parseResponse turns each array element
 * into a SessionDetails in server order.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.SessionDetails;
import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaPreviewService extends AbstractService {

	private ArrayList<SessionDetails> agenda;
	private String eventId;
	boolean previewMode;

	public GetEventAgendaPreviewService(Context applicationContext, String eventId, boolean previewMode) {
		super(applicationContext);
		this.eventId = eventId;
		this.previewMode = previewMode;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONArrayResponse(response);
	}

	public void execute() {
		GetEventAgendaPreviewInterface agendacall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
		agendacall.getAgenda(eventId,previewMode, callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray agendaSessionsArray = jsonResponse.getArrayData();
		// The list is rebuilt on each parse, so a repeated parse replaces earlier results instead
		// of appending to them. Any element that is not a JSON object throws JSONException.
		agenda = new ArrayList<>();
		for (int j = 0; j < agendaSessionsArray.length(); j++) {
			JSONObject sessionObject = agendaSessionsArray.getJSONObject(j);
			SessionDetails session = JSONParser.parseAgendaSession(sessionObject);
			agenda.add(session);
		}

	}

	public ArrayList<SessionDetails> getAgenda() {
		return agenda;
	}

}
