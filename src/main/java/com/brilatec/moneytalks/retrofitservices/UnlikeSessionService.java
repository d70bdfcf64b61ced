/*
 * Sends an unlike for one agenda session of an event and reads back the session's updated like
 * count. No body is built; the event and session ids go straight into the call.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;

public class UnlikeSessionService extends AbstractService {
    int likesCount;
    String  sessionId , eventId;

    public UnlikeSessionService(Context applicationContext, String eventId, String sessionId) {
        super(applicationContext);
        this.sessionId = sessionId;
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventAgendaPreviewInterface sessionUnLikecall =  ServiceGenerator.createService(GetEventAgendaPreviewInterface.class,context);

        sessionUnLikecall.AgendaSessionUnLike(eventId , sessionId, callback);


    }
    public int getLikesCount() {
        return likesCount;
    }
    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // likesCount stays 0 until a reply is parsed, and getInt throws when the likesCount key is
        // missing.
        likesCount = jsonResponse.getData().getInt("likesCount");
    }
}
