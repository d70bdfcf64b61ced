/*
 * Asks for a sponsor's material for an event to be sent to an email address. execute passes the
 * event id, label and sponsor id to requestMaterial, with a JSON body holding only the email.
 * parseResponse reads nothing, so callers learn the outcome only through the callback.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorRequestMaterialService extends AbstractService {

    int sponsorId;
    String eventId;
    String email;
    String label;
    /**
     * Hides the inherited jsonResponse of the same name, so getResponseObject in this class fills
     * this field and not the base one.
     */
    JSONArrayResponse jsonResponse;


    public SponsorRequestMaterialService(Context context, String eventId, int sponsorId, String email, String label) {
        super(context);
        this.sponsorId = sponsorId;
        this.eventId = eventId;
        this.email = email;
        this.label = label;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }

    public void execute() {
        GetEventsInterface requestMaterialcall = ServiceGenerator.createService(GetEventsInterface.class, context);
        requestMaterialcall.requestMaterial(eventId, label, sponsorId, addParamsRestClient(), callback);
    }


    protected String addParamsRestClient() {
        JSONObject requestObject = new JSONObject();
        try {
            // The email is the only body field; if put fails, an empty object is sent.
            requestObject.put("email", email);
        } catch (JSONException e) {
        }
        return requestObject.toString();
    }


}
