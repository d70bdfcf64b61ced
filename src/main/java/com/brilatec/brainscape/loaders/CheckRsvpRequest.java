/*
 * Asks the events service whether the given email has an RSVP for the event id stored in
 * SessionPrefs, sending the email as a JSON body; the reply is wrapped and nothing is parsed from
 * it.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckRsvpRequest extends CachingLoader {


    private String email;

    public CheckRsvpRequest(Context context, String email) {
        super(context);
        this.email = email;
    }

    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);
    }

    @Override
    protected void parsePayload() {

    }

    public void sendRequest() {

        GetEventsInterface service = BrilatecClient.createService(GetEventsInterface.class, context);


        service.CheckRsvp(SessionPrefs.getEventId(context), buildEmailBody(), callback);
    }

    /**
     * Produces {"email": ...}, and a JSON error leaves an empty object. A null email omits the
     * key, since JSONObject.put removes the mapping for a null value.
     */
    private String buildEmailBody() {

        JSONObject json = new JSONObject();

        try {
            json.put("email", email);
        } catch (JSONException ignored) {
        }

        return json.toString();
    }

}
