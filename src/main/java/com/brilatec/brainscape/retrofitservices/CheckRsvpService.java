/*
 * Posts an email address to GetEventsInterface's RSVP check for the event ID stored in
 * UserSession. The reply is read as a status-wrapped JSONResponse. Because parseResponse keeps
 * nothing, the outcome is the status error the shared callback records.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.UserSession;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRsvpService extends AbstractService {

    private String email;

    public CheckRsvpService(Context applicationContext, String email) {
        super(applicationContext);
        this.email = email;
    }

    @Override
    protected void getResponseObject(String responseString) {
        jsonResponse = new JSONResponse(responseString);
    }

    public void execute() {
        GetEventsInterface checkrsvp = ServiceGenerator.createService(GetEventsInterface.class, context);
        // The event comes from UserSession at call time, not from a constructor argument.
        checkrsvp.CheckRsvp(UserSession.restoreEventID(context), addParamsRestClient(), callback);

    }

    /**
     * Builds {"email": ...}. org.json's put removes the key for a null value, so a null email
     * gives "{}".
     */
    protected String addParamsRestClient() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("email", email);

        } catch (JSONException e) {}
        return requestObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONObject json = jsonResponse.getData();

    }

}
