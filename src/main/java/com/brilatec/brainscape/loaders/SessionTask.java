/*
 * Loads a single agenda session by event and session id and parses the whole response object into
 * one Event2 through JsonMapper.parseEvent. sendRequest issues the call, wrapPayload keeps the
 * body as an ObjectResponse, and getSession returns the result, null until parsing succeeds.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.brainscape.util.JsonMapper;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionTask extends CachingLoader {
    private String eventId;
    private String sessionId;
    private Event2 session;

    public SessionTask(Context context, String eventId, String sessionId) {
        super(context);
        this.eventId = eventId;
        this.sessionId = sessionId;
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ObjectResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetEventAgendaPreviewInterface.class, context)
                .getAgendaSession(
                        eventId,
                        sessionId,
                        callback);
    }

    @Override
    protected final void parsePayload() throws ParseException, JSONException {
        JSONObject sessionObject = payload.getObject();
        // The response object is itself the session with no wrapping key, unlike the agenda
        // preview, whose sessions sit under "sessions".
        session = JsonMapper.parseEvent(sessionObject);
    }

    public final Event2 getSession() {
        return session;
    }
}
