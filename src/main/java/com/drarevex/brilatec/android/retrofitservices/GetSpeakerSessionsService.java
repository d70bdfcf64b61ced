/*
 * Loads the agenda sessions of one speaker within an event. The constructor stores both ids, and
 * execute sends them with the inherited callback. getResponseObject wraps the reply for
 * parseResponse, which turns each "sessions" entry into a SessionDetails through
 * JSONParser.parseAgendaSession. getAgenda returns the list, or null before a parse.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSpeakerSessionsService extends AbstractService {

    private ArrayList<SessionDetails> agenda;

    /**
     * Both ids are fixed at construction and sent on every execute.
     */
    private String eventId;
    private String speakerId;

    public GetSpeakerSessionsService(Context applicationContext, String eventId, String speakerId) {
        super(applicationContext);
        this.eventId = eventId;
        this.speakerId = speakerId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventAgendaPreviewInterface agendacall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class,context);
        agendacall.getAgenda(eventId, speakerId, callback);

    }

    @Override
    protected void parseResponse() throws JSONException,ParseException {
        
        // Throws if "sessions" is missing, before agenda is replaced, so the earlier list (or
        // null) stays.
        JSONArray agendaSessionsArray = jsonResponse.getData().getJSONArray("sessions");

        // An empty sessions array gives an empty list, not null.
        agenda = new ArrayList<SessionDetails>();

        for(int j=0; j<agendaSessionsArray.length();j++) {

            JSONObject sessionObject = agendaSessionsArray.getJSONObject(j);
            // Sessions keep the order they have in the array.
            SessionDetails session = JSONParser.parseAgendaSession(sessionObject);

            agenda.add(session);

        }
    }

    public ArrayList<SessionDetails> getAgenda() {
        return agenda;
    }
}
