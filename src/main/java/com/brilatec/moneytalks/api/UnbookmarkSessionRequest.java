/*
 * Removes the bookmark from one session of an event and parses the reply into an EventSchedule
 * kept in session3. The steps match BookmarkSessionRequest; only the service method differs.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the 'UnbookmarkSession' API request.
 */
public final class UnbookmarkSessionRequest extends CacheableRequest {

    EventSchedule session3;
    private String eventId;
    private String sessionId;

    public UnbookmarkSessionRequest(Context context, String eventId, String sessionId) {
        super(context);
        this.eventId = eventId;
        this.sessionId = sessionId;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);
    }

    public final void execute() {
        GetEventAgendaPreviewInterface rs = MainApiFactory.createService(GetEventAgendaPreviewInterface.class, context);
        rs.UnbookmarkSession(eventId, sessionId, buildUserBody(), callback);
    }

    @Override
    protected final void parseResponse() throws ParseException, JSONException {
        // If parseEventItem throws, session3 keeps its earlier value and the callback only prints
        // the error.
        session3 = JsonParser.parseEventItem(parser.getObject());
    }

    /**
     * Sends the inherited token under "userId"; when token is null, org.json drops the key and the
     * body is {}.
     */
    private String buildUserBody() {
        JSONObject out = new JSONObject();
        try {
            out.put("userId", token);
        } catch (JSONException e) {
        }
        return out.toString();
    }
}
