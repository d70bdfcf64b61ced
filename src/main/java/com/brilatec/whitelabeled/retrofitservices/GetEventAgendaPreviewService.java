/*
 * Fetches an event's agenda sessions through GetEventAgendaPreviewInterface, passing the event id
 * and the preview flag. It turns the reply array into SessionDetails objects using
 * JSONParser.parseAgendaSession. The reply is wrapped in a JSONArrayResponse, and its data is read
 * with getArrayData.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaPreviewService extends AbstractService {

	private String eventId;
	private ArrayList<SessionDetails> agenda;
	boolean previewMode;

	public GetEventAgendaPreviewService(Context context, String eventId,
			boolean previewMode) {
		super(context);
		this.eventId = eventId;
		this.previewMode = previewMode;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONArrayResponse(response);
	}

	public void execute() {
		GetEventAgendaPreviewInterface agendacall = ServiceGenerator
				.createService(GetEventAgendaPreviewInterface.class, context);
		agendacall.getAgenda(eventId,previewMode, callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// Builds a fresh list on each parse, in reply order. An empty array gives an empty list,
		// and any element that is not an object throws JSONException.
		JSONArray agendaSessionsArray = jsonResponse.getArrayData();
		agenda = new ArrayList<SessionDetails>();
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
