/*
 * Removes a like from one agenda session of an event and reads back the resulting like count.
 * unlikeSession sends the event and session ids with the inherited callback. The reply is wrapped
 * as an object response, and parsePayload takes its likesCount. getLikesCount returns 0 until a
 * parse has run.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionUnlikeRequest extends CachingLoader {

    String sessionId;
    String eventId;
    int likesCount;

    public SessionUnlikeRequest(Context context,String eventId,String sessionId) {
        super(context);
        this.sessionId = sessionId;
        this.eventId = eventId;
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ObjectResponse(payloadString);
    }

    public final void unlikeSession() {
        GetEventAgendaPreviewInterface getEventAgendaPreviewInterface = BrilatecClient.createService(GetEventAgendaPreviewInterface.class, context);
        getEventAgendaPreviewInterface.AgendaSessionUnLike(this.eventId,sessionId,callback);
    }

    public final int getLikesCount() {
        return likesCount;
    }

    @Override
    protected final void parsePayload() throws JSONException {
        JSONObject object = this.payload.getObject();
        // likesCount is required; if it is absent, getInt throws JSONException and the count keeps
        // its earlier value.
        this.likesCount = object.getInt("likesCount");
    }

}
