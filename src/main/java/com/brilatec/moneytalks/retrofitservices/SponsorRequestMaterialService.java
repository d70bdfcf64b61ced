/*
 * Requests material from one sponsor of an event. The event id, a label and the sponsor id go in
 * the call, and the requester's email goes in the JSON body {"email":...}. The reply is wrapped as
 * a JSON array, but parseResponse extracts nothing, so callers learn the outcome only from the
 * callback.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorRequestMaterialService extends AbstractService {

    int sponsorId;
    String eventId;
    /**
     * Declared here, this field hides the inherited one of the same name inside this class.
     * getResponseObject fills this field, and nothing in the class reads it.
     */
    JSONArrayResponse jsonResponse;
    String email;
    String label;
    public SponsorRequestMaterialService(Context applicationContext, String eventId,int sponsorId
                                         ,String email,String label
            ) {
        super(applicationContext);

        this.sponsorId=sponsorId;
        this.eventId = eventId;
        this.email=email;
        this.label=label;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException  {


    }

    public void execute() {

        GetEventsInterface requestMaterialcall =  ServiceGenerator.createService(GetEventsInterface.class,context);
        requestMaterialcall.requestMaterial(eventId , label,sponsorId,  addParamsRestClient(), callback);



    }
    protected String addParamsRestClient() {
        JSONObject requestObject = new JSONObject();
        try {

            requestObject.put("email", email);

        } catch (JSONException e) {
        }

        return requestObject.toString();
    }
}
