/*
 * Sends a like for one agenda session and reads back the session's new like count. likeSession
 * calls the Retrofit service with the inherited callback, createParser wraps the body in an
 * ObjectResponse, and parseResponse pulls the integer likesCount from that parser.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;

import org.json.JSONException;

public final class AgendaSessionLikeRequest extends CacheableRequest {
    String userId;
    int likesCount;
    String sessionId;

    public AgendaSessionLikeRequest(Context context, String userId, String sessionId) {
        super(context);
        this.sessionId = sessionId;
        this.userId = userId;
    }

    @Override
    protected final void createParser(String responseBody) {
        parser = new ObjectResponse(responseBody);
    }

    public final void likeSession() {
        MainApiFactory.createService(GetEventAgendaPreviewInterface.class, context)
                .AgendaSessionLike(userId, sessionId, callback);
    }

    public final int getLikesCount() {
        return likesCount;
    }

    @Override
    protected final void parseResponse() throws JSONException {
        // getInt throws JSONException when likesCount is missing or not numeric, so the field
        // keeps its earlier value, which is 0 if nothing was parsed yet.
        this.likesCount = parser.getObject().getInt("likesCount");
    }
}
