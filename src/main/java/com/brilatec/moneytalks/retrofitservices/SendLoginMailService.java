/*
 * Asks the server to send a login mail to the given address, for the event whose id is stored in
 * UserSession. The body is just {"email":...}. The event id is read from the session when execute
 * runs, so it must be stored before the call. No reply data is kept.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.util.UserSession;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLoginMailService extends AbstractService {

    private String email;

    public SendLoginMailService(Context applicationContext
             ,String email) {
        super(applicationContext);
        this.email = email;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventsInterface sendLoginEmail = ServiceGenerator.createService(GetEventsInterface.class,context);
        sendLoginEmail.sendLoginEmail(UserSession.restoreEventID(context), addParamsRestClient(), callback);


    }

    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();

        try {

            data.put("email",email);

        } catch (JSONException e) {  }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException  {
        // The returned data object is discarded; this service stores nothing from the reply.
        jsonResponse.getData();
     }

}
