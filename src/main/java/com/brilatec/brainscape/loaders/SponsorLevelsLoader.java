/*
 * Fetches the sponsor or partner levels of an event and keeps each as an Attachment. requestLevels
 * picks the endpoint from caller and hands it the inherited callback. wrapPayload wraps the answer
 * as an array response, and parsePayload turns each array entry into one level, keeping their
 * order.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Attachment;
import com.brilatec.brainscape.network2.ArrayResponse;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.retrofitinterfaces.GetEventSponsorLevelsInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an event's sponsor levels, or its partner levels when the caller is "partners". Each
 * level keeps its id as the kind, its name, and its colour as the url.
 */
public final class SponsorLevelsLoader extends CachingLoader {
    private final String eventId;
    private final String caller;
    private ArrayList<Attachment> levels;

    public SponsorLevelsLoader(Context context, String eventId, String caller) {
        super(context);
        this.eventId = eventId;
        this.caller = caller;
    }

    @Override
    protected void wrapPayload(String response) {
        payload = new ArrayResponse(response);
    }

    public void requestLevels() {
        GetEventSponsorLevelsInterface service = BrilatecClient.createService(GetEventSponsorLevelsInterface.class, context);
        // caller must not be null; any value other than exactly "partners", case included, asks
        // for sponsor levels.
        if (caller.equals("partners")) {
            service.getPartnerLevels(eventId, callback);
        } else {
            service.getLevels(eventId, callback);
        }
    }

    @Override
    protected void parsePayload() throws JSONException {
        JSONArray levelsArray = payload.getArray();
        levels = new ArrayList<>();
        for (int i = 0; i < levelsArray.length(); i++) {
            JSONObject levelObject = levelsArray.getJSONObject(i);
            // The fields are read with opt*, so an entry without an id gets 0 and one without name
            // or color gets empty text; an entry that is not an object throws JSONException.
            Attachment level = new Attachment(levelObject.optInt("id"));
            level.setName(levelObject.optString("name"));
            level.setUrl(levelObject.optString("color"));
            levels.add(level);
        }
    }

    /**
     * Null until parsePayload has run.
     */
    public ArrayList<Attachment> getLevels() {
        return levels;
    }
}
