/*
 * Loads an event's agenda as a flat list of sessions, with a flag that goes to the server as
 * previewMode. The reply is a top-level JSON array, so getResponseObject wraps it in a
 * JSONArrayResponse. parseResponse then turns each element into a SessionDetails through the
 * shared JSONParser.parseAgendaSession.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.SessionDetails;
import com.brilatec.brainscape.io.JSONArrayResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaPreviewService extends AbstractService {

    private String eventId;
    private ArrayList<SessionDetails> agenda;
    /**
     * Sent as is with the agenda request. It changes nothing in how the reply is parsed.
     */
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
        agendacall.getAgenda(eventId, previewMode, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // Reads the reply as an array, which works only because getResponseObject built a
        // JSONArrayResponse.
        JSONArray agendaSessionsArray = jsonResponse.getArrayData();

        // Each parse starts a fresh list in server order. An empty array leaves an empty list, not
        // null.
        agenda = new ArrayList();

        for (int j = 0; j < agendaSessionsArray.length(); j++) {
            JSONObject sessionObject = agendaSessionsArray.getJSONObject(j);

            SessionDetails session = JSONParser.parseAgendaSession(sessionObject);
            agenda.add(session);
        }

    }



    /**
     * Null until parseResponse has run.
     */
    public ArrayList<SessionDetails> getAgenda() {
        return agenda;
    }

}
