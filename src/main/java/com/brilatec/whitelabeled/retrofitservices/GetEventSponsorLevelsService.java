/*
 * Fetches the sponsor or partner levels of an event and turns the JSON array reply into Level
 * objects with an id, name and colour. execute picks the endpoint from caller. getResponseObject
 * wraps the reply as a JSONArrayResponse, and parseResponse reads that array.
 * getSponsoreLevelsResult returns null until a parse has run.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Level;
import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventSponsorLevelsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSponsorLevelsService extends AbstractService {

    String eventId;

    /**
     * Selects the endpoint: exactly "partners" requests partner levels, and any other value
     * requests sponsor levels. A null value makes execute throw NullPointerException.
     */
    String caller;

    protected ArrayList<Level> levels;

    public GetEventSponsorLevelsService(Context context, String eventId, String caller) {
        super(context);
        this.eventId = eventId;
        this.caller = caller;
    }

    @Override
    protected void getResponseObject(String response) {
        this.jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventSponsorLevelsInterface levelscall = ServiceGenerator.createService(GetEventSponsorLevelsInterface.class, context);
        if (caller.equals("partners"))
            levelscall.getPartnerLevels(eventId, this.callback);
        else
            levelscall.getLevels(eventId, this.callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray levelsArray = jsonResponse.getArrayData();
        levels = new ArrayList<>();
        int len = levelsArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject levelObject = levelsArray.getJSONObject(i);
            // Every field is optional. A missing id becomes 0, and a missing name or color becomes
            // an empty string.
            int id = levelObject.optInt("id");
            String name = levelObject.optString("name");
            String color = levelObject.optString("color");
            Level level = new Level(id);
            level.setName(name);
            level.setColor(color);
            levels.add(level);
        }

    }

    public ArrayList<Level> getSponsoreLevelsResult() {
        return this.levels;
    }
}
