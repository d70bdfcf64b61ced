/*
 * Loads an event's sponsor levels, or its partner levels, and maps the array response to Level
 * objects with id, name and colour. execute picks the request from the caller string.
 * parseResponse reads the array that getResponseObject wraps as a JSONArrayResponse.
 * getSponsoreLevelsResult returns null until a parse has run.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Level;
import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventSponsorLevelsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSponsorLevelsService extends AbstractService {
    String eventId;
    String caller;
    protected  ArrayList<Level> levels;

    public GetEventSponsorLevelsService(Context applicationContext ,String eventId,String caller) {
        super(applicationContext);
        this.eventId=eventId;
        this.caller=caller;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {

        GetEventSponsorLevelsInterface levelscall = ServiceGenerator.createService(GetEventSponsorLevelsInterface.class, context);
        // Only the exact value "partners" selects partner levels; any other caller gets the
        // general levels. A null caller throws NullPointerException here.
        if(caller.equals("partners"))
         levelscall.getPartnerLevels(eventId,callback);
        else
        levelscall.getLevels(eventId, callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONArray levelsArray = jsonResponse.getArrayData();

        levels = new ArrayList<Level>();
        int len = levelsArray.length();

        for (int i = 0; i < len; i++ ) {

            JSONObject levelObject = levelsArray.getJSONObject(i);
            // Missing fields become 0 or "" rather than throwing, so one incomplete level does not
            // stop the loop.
            int id = levelObject.optInt("id");
            String name = levelObject.optString("name");
            String color = levelObject.optString("color");
            Level level =new Level(id);
            level.setName(name);
            level.setColor(color);

            levels.add(level);

        }

    }
    public ArrayList<Level> getSponsoreLevelsResult() {
        return levels;
    }
}
