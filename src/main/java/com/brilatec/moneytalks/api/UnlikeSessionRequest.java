/*
 * Removes the current user's like from one agenda session and reads back the session's updated
 * like count. No body is sent; the event and session ids travel in the service call.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;

import org.json.JSONException;

/**
 * This class handles the 'AgendaSessionUnLike' API request.
 */
public final class UnlikeSessionRequest extends CacheableRequest {

    String sessionId;
    String eventId;
    int likesCount;

    public UnlikeSessionRequest(Context context, String eventId, String sessionId) {
        super(context);
        this.sessionId = sessionId;
        this.eventId = eventId;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);
    }

    public final void execute() {
        GetEventAgendaPreviewInterface rs = MainApiFactory.createService(GetEventAgendaPreviewInterface.class, context);
        rs.AgendaSessionUnLike(eventId, sessionId, callback);
    }

    @Override
    protected final void parseResponse() throws JSONException {
        // A reply without a numeric "likesCount" throws here, so getLikesCount keeps its previous
        // value, 0 on a fresh request.
        likesCount = parser.getObject().getInt("likesCount");
    }

    public final int getLikesCount() {
        return likesCount;
    }
}
