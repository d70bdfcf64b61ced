/*
 * Fetches one agenda session of an event by eventId and sessionId. The reply is wrapped as a
 * JSONResponse, and parseResponse hands its data object to JSONParser.parseAgendaSession. The
 * agenda services use that same parser for each of their sessions, so the result has the same form
 * as an agenda entry.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionService extends AbstractService {

    private String eventId;
    private String sessionId;
    private SessionDetails session;

    public GetEventAgendaSessionService(Context applicationContext, String eventId, String sessionId) {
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
        sessionSpeakerscall.getAgendaSession(eventId, sessionId, this.callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // The data object itself is the session, not a wrapper around it.
        JSONObject sessionObject = jsonResponse.getData();
        session = JSONParser.parseAgendaSession(sessionObject);
    }

    /**
     * Null until parseResponse has run.
     */
    public SessionDetails getSession() {
        return session;
    }
}
