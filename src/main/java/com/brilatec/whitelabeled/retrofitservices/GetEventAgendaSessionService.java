/*
 * Fetches one agenda session by event id and session id and parses it into a SessionDetails.
 * execute sends the request with the inherited callback, getResponseObject wraps the reply as a
 * JSONResponse, and parseResponse hands its data object to JSONParser.parseAgendaSession.
 * getSession returns null until parseResponse has run.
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

        GetEventAgendaPreviewInterface sessionSpeakerscall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, this.context);
        sessionSpeakerscall.getAgendaSession(eventId, sessionId, callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject sessionObject = jsonResponse.getData();

        // Unlike the full-agenda service, no day id or track is set on this session.
        session = JSONParser.parseAgendaSession(sessionObject);
    }

    public SessionDetails getSession() {
        return session;
    }

}
