/*
 * Asks the server to send one material of an event to an email address. execute passes the event
 * id, material id and type in the call and the address in a JSON body. The reply is wrapped as an
 * ArrayResponse but not read.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the 'requestMaterial' API request.
 */
public final class RequestMaterialRequest extends CacheableRequest {

    int materialType;
    String eventId;
    String email;
    ArrayResponse parser2;
    String materialId;

    public RequestMaterialRequest(Context context, String eventId, int materialType, String email, String materialId) {
        super(context);
        this.materialType = materialType;
        this.eventId = eventId;
        this.email = email;
        this.materialId = materialId;
    }

    @Override
    protected final void createParser(String rawData) {
        // parseResponse reads nothing, so only the status code reports the result.
        parser = new ArrayResponse(rawData);
    }

    @Override
    protected final void parseResponse() {

    }

    public final void execute() {
        GetEventsInterface rs = MainApiFactory.createService(GetEventsInterface.class, context);
        rs.requestMaterial(eventId, materialId, materialType, buildEmailBody(), callback);
    }

    /**
     * Produces {"email": address}; a null email drops the key and the body becomes {}.
     */
    private String buildEmailBody() {
        JSONObject out = new JSONObject();
        try {
            out.put("email", email);
        }
        catch(JSONException e) {}
        return out.toString();
    }
}
