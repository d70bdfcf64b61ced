/*
 * Requests an event's material for an email address, identified by event id, material id and a
 * numeric request type. requestMaterial sends the email as a JSON body with the inherited
 * callback. wrapPayload keeps the reply as an array response in the parser field, and parsePayload
 * reads nothing from it.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ArrayResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class MaterialRequest extends CachingLoader {

    String email;
    String eventId;
    String materialId;
    /**
     * Passed through unchanged as the third argument of the requestMaterial call.
     */
    int requestType;

    ArrayResponse parser;

    public MaterialRequest(Context context,String eventId,int requestType,String email,String materialId) {
        super(context);
        this.requestType = requestType;
        this.eventId = eventId;
        this.email = email;
        this.materialId = materialId;
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.parser = new ArrayResponse(payloadString);
    }

    @Override
    protected final void parsePayload() {

    }

    public final void requestMaterial() {
        GetEventsInterface getEventsInterface = BrilatecClient.createService(GetEventsInterface.class, context);
        getEventsInterface.requestMaterial(eventId,materialId,requestType,buildEmailBody(),callback);
    }

    /**
     * Produces {"email":...}; a null email leaves the object empty.
     */
    private String buildEmailBody(){
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
        } catch (JSONException ignored) { }
        return body.toString();
    }


}
