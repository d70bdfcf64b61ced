/*
 * Sends a like for one agenda session of an event and keeps the like count the server returns.
 * execute passes the event id and the session id. parseResponse stores data.likesCount, which
 * getLikesCount returns; before parsing it returns the int default 0.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeSessionService extends AbstractService {
    String sessionId;
    int likesCount;
    String eventId;
    public LikeSessionService(Context applicationContext, String eventId, String sessionId) {
        super(applicationContext);
        this.sessionId = sessionId;
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventAgendaPreviewInterface sessionLikecall = ServiceGenerator.createService( GetEventAgendaPreviewInterface.class, context);
        sessionLikecall.AgendaSessionLike( eventId,sessionId, callback);
    }

    public int getLikesCount() {
        return likesCount;
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseObject = jsonResponse.getData();
        // The key is required; if it is missing, JSONException is thrown and the previous count is
        // kept.
        likesCount = responseObject.getInt("likesCount");
    }
}
