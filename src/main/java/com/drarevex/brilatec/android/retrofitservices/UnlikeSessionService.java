/*
 * Removes a like from one agenda session and reads back that session's new like count. execute
 * sends the event and session ids. parseResponse takes likesCount from the response's data object,
 * and getLikesCount returns it.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;

public class UnlikeSessionService extends AbstractService {
    String eventId;
    String sessionId;
    /**
     * Stays 0 until parseResponse has run.
     */
    int likesCount;

    public UnlikeSessionService(Context context, String eventId, String sessionId) {
        super(context);
        this.sessionId = sessionId;
        this.eventId = eventId;
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventAgendaPreviewInterface sessionUnLikecall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
        sessionUnLikecall.AgendaSessionUnLike(eventId, sessionId, callback);
    }
    public int getLikesCount(){
        return likesCount;
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // getInt throws JSONException when likesCount is missing or not numeric, leaving the count
        // unchanged.
        likesCount = jsonResponse.getData().getInt("likesCount");
    }
}
