/*
 * Registers a like on one agenda session of an event and reads back the updated like count.
 * execute calls AgendaSessionLike on the agenda-preview API with the event and session ids and the
 * inherited callback. parseResponse reads data.likesCount into the field returned by
 * getLikesCount, which is 0 until a reply has been parsed.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeSessionService extends AbstractService {

    String sessionId;
    String eventId;
    int likesCount;

    public LikeSessionService(Context applicationContext, String eventId, String sessionId) {
        super(applicationContext);
        this.sessionId = sessionId;
        this.eventId = eventId;
    }


    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }

    public void execute() {
        GetEventAgendaPreviewInterface sessionLikecall = ServiceGenerator.createService(
                GetEventAgendaPreviewInterface.class, context);
        sessionLikecall.AgendaSessionLike(eventId, sessionId, callback);
    }

    public int getLikesCount() {
        return likesCount;
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject data = jsonResponse.getData();
        // A reply that lacks likesCount, or holds a value getInt cannot convert to an int, throws
        // JSONException and leaves the count unchanged.
        likesCount = data.getInt("likesCount");
    }
}
