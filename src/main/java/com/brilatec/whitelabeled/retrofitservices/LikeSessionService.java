/*
 * Registers a like on one session of an event and reads back that session's like count. execute
 * sends the event and session ids given to the constructor. parseResponse reads likesCount
 * straight from the response data, and getLikesCount returns it.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeSessionService extends AbstractService {
    String sessionId;
    String eventId;
    /**
     * Stays 0 until a response has been parsed.
     */
    int likesCount;

    public LikeSessionService(Context applicationContext,String eventId, String sessionId) {
        super(applicationContext);
        this.sessionId = sessionId;
        this.eventId = eventId;

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventAgendaPreviewInterface sessionLikecall = ServiceGenerator
                .createService(GetEventAgendaPreviewInterface.class, context);
        sessionLikecall.AgendaSessionLike(eventId,sessionId, callback);
    }

    public int getLikesCount() {
        return likesCount;
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        JSONObject sessionObject = responseData;
        // likesCount sits at the top level of the data object; sessionObject is only another name
        // for it. A missing key throws JSONException.
        likesCount = sessionObject.getInt("likesCount");

    }
}
