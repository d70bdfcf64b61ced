/*
 * Shares one event, identified by eventId, with a text message and a shareToSocial value. execute
 * builds the body through addParamsRestClient and sends it together with loggedInUser and the
 * event id. parseResponse reads nothing back into fields.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class EventShareService extends AbstractService {
    String eventId;
    String eventShareUrl;
    int shareToSocial;
    String message;
    public EventShareService(Context context, String eventId, String message, int shareToSocial) {
        super(context);
        this.eventId=eventId;
        this.message=message;
        this.shareToSocial=shareToSocial;
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse= new JSONResponse(response);
    }

    public void execute() {
        GetEventsInterface shareEventcall= ServiceGenerator.createService(GetEventsInterface.class, context);
        shareEventcall.shareEvent(loggedInUser,eventId,addParamsRestClient(),callback);
    }

    /**
     * Builds {"event":{"shareToSocial":n},"text":message}; for example, 1 and "hi" give
     * {"event":{"shareToSocial":1},"text":"hi"}. With a null message, org.json's put removes the
     * key, so "text" is left out.
     */
    protected String addParamsRestClient() {
        JSONObject requestObject=new JSONObject();
        try {
            JSONObject share=new JSONObject();
            share.put("shareToSocial",shareToSocial);
            requestObject.put("event",share);
            requestObject.put("text",message);
        }
        catch (JSONException e) {

        }
        return requestObject.toString();
    }

}
