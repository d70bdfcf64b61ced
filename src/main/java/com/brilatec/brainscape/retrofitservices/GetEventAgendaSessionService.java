/*
 * Fetches one agenda session by event and session id. The reply's data object is handed whole to
 * JSONParser.parseAgendaSession, the same parser the agenda services apply to each session entry.
 * getSession returns null until parseResponse has run.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.SessionDetails;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionService extends AbstractService{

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

    /**
     * Uses the same GetEventAgendaPreviewInterface as the agenda list, with getAgendaSession.
     */
    public void execute() {
        GetEventAgendaPreviewInterface sessionSpeakerscall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
        sessionSpeakerscall.getAgendaSession(eventId, sessionId, callback);
    }

    @Override
    protected void parseResponse ()throws JSONException, ParseException {
        // The session fields sit directly in the data object, not under a nested key.
        JSONObject sessionObject = jsonResponse.getData();

        session= JSONParser.parseAgendaSession(sessionObject);
    }

    public SessionDetails getSession() {
        return session;
    }
}
