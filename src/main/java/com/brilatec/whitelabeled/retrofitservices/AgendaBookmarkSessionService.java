/*
 * Bookmarks one session of an event for the logged-in user. execute sends the event and session
 * ids with a JSON body holding the user id, and the inherited callback wraps the reply in a
 * JSONResponse and parses its data object into session. The cache flags keep their default false,
 * so every call goes to the network.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AgendaBookmarkSessionService extends AbstractService {
    private String eventId;
    SessionDetails session;
    private String sessionId;
    public AgendaBookmarkSessionService(Context applicationContext, String eventId, String sessionId) {
        super(applicationContext);
     this.eventId = eventId;
        this.sessionId = sessionId;
    }

    @Override
    protected void getResponseObject(String responseString) {
        jsonResponse = new JSONResponse(responseString);
    }

    public void execute() {
        GetEventAgendaPreviewInterface bookmarkcall=ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
        bookmarkcall.bookmarkSession(eventId, sessionId,addParamsRestClient(), callback);
    }



    @Override
    protected void parseResponse() throws JSONException,
            ParseException {
        // The data object must be one that parseAgendaSession accepts; if it throws, session stays
        // null and the callback turns a success flag into 1.
        JSONObject sessionObject=jsonResponse.getData();
        session =JSONParser.parseAgendaSession(sessionObject);
    }

    /**
     * adds parameters to the request
     */
    protected String addParamsRestClient() {
        // Builds {"userId": id}; with a null id, put removes the key and the body becomes {}.
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("userId",loggedInUser);
        } catch (JSONException e) {

        }
        return requestObject.toString();
    }

    /**
     * Null until parseResponse has succeeded, so check the status flag before using it.
     */
    public SessionDetails getSession() {
        return session;
    }

}
