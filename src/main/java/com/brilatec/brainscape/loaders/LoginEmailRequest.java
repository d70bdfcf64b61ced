/*
 * Asks the server to send a login email to the given address for the event id stored in session
 * preferences. sendLoginEmail posts {"email": ...} with the inherited callback. The reply is
 * wrapped as an object response, but parsePayload reads nothing from it, so this request keeps no
 * result of its own.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginEmailRequest extends CachingLoader {

    private String email;

    public LoginEmailRequest(Context context,String email) {
        super(context);
        this.email = email;
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ObjectResponse(payloadString);
    }

    public final void sendLoginEmail() {
        GetEventsInterface getEventsInterface = BrilatecClient.createService(GetEventsInterface.class, context);
        // The event id is read from SessionPrefs at send time, not passed to the constructor.
        getEventsInterface.sendLoginEmail(SessionPrefs.getEventId(context),buildEmailBody(),callback);
    }

    private String buildEmailBody(){
        JSONObject body = new JSONObject();
        try {
            // A null email leaves the body as {}, because JSONObject.put removes a key when given
            // null.
            body.put("email", email);
        } catch (JSONException ignored) { }
        return body.toString();
    }

    @Override
    protected final void parsePayload() {

    }

}
