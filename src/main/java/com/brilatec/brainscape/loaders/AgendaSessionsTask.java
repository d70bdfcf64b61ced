/*
 * Fetches an event's agenda sessions as a flat list, passing includeDetails with the request, and
 * parses each array element into an Event2 through JsonMapper.parseEvent. sendRequest issues the
 * call, wrapPayload keeps the body as an ArrayResponse, and parsePayload fills the list that
 * getSessions returns, which is null before it runs.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ArrayResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.brainscape.util.JsonMapper;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AgendaSessionsTask extends CachingLoader {
    private String eventId;
    private ArrayList<Event2> agendaSessions;
    boolean includeDetails;

    public AgendaSessionsTask(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
        // Always true for instances built here; it is sent as the second argument of getAgenda.
        includeDetails = true;
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ArrayResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetEventAgendaPreviewInterface.class, context)
                .getAgenda(
                        eventId,
                        includeDetails,
                        callback);
    }

    @Override
    protected final void parsePayload() throws ParseException, JSONException {
        JSONArray sessionsArray = payload.getArray();
        agendaSessions = new ArrayList<>();
        // A failing element throws out of parsePayload, leaving agendaSessions only partly filled.
        for (int i = 0; i < sessionsArray.length(); i++) {
            JSONObject eventObject = sessionsArray.getJSONObject(i);
            Event2 event = JsonMapper.parseEvent(eventObject);
            agendaSessions.add(event);
        }
    }

    public final ArrayList<Event2> getSessions() {
        return agendaSessions;
    }
}
