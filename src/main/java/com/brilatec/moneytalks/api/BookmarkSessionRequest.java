/*
 * Sends a bookmark call for one session of one event and turns the reply into an EventSchedule.
 * execute builds the service from MainApiFactory and hands it the inherited callback;
 * parseResponse then reads the parser that createParser set and keeps the result in session2,
 * which stays null until a reply parses.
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
 * This class handles the 'bookmarkSession' API request.
 */
public final class BookmarkSessionRequest extends CacheableRequest {

    private String eventId;
    private String sessionId;
    EventSchedule session2;

    public BookmarkSessionRequest(Context context, String eventId, String sessionId) {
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
        rs.bookmarkSession(eventId, sessionId, buildUserBody(), callback);
    }

    @Override
    protected final void parseResponse() throws ParseException, JSONException {
        // If JsonParser.parseEventItem throws, session2 keeps its earlier value and the callback
        // only prints the error before notifying the listener.
        session2 = JsonParser.parseEventItem(parser.getObject());
    }

    /**
     * Sends the inherited token under "userId"; when token is null, org.json drops the key and the
     * body goes out as {}.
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
