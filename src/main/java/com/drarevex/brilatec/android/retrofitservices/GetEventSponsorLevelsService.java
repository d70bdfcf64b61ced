/*
 * Fetches the sponsor levels of an event, whose reply body is a top-level JSON array, and turns
 * each entry into a Level with an id, name and colour. execute() sends the event id with the
 * inherited callback. getResponseObject wraps the text as a JSONArrayResponse in jsonResponse, and
 * parseResponse reads it to build the list that getSponsoreLevelsResult returns.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Level;
import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventSponsorLevelsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSponsorLevelsService extends AbstractService {

    String eventId;

    protected ArrayList<Level> levels;

    public GetEventSponsorLevelsService(Context _context,String _eventId) {
        super(_context);
        this.eventId = _eventId;


    }

    @Override
    protected void getResponseObject(String responseText) {
        jsonResponse = new JSONArrayResponse(responseText);
    }

    public void execute(){
        GetEventSponsorLevelsInterface levelscall;
        levelscall=ServiceGenerator.createService(GetEventSponsorLevelsInterface.class,context);
        levelscall.getLevels(eventId,callback);
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray levelsArray = jsonResponse.getArrayData();
        levels= new ArrayList<Level>();

        int len = levelsArray.length();
        for(int i=0; i<len; i++){
            JSONObject levelObject= levelsArray.getJSONObject(i);
            // All three fields are optional: a missing id becomes 0, and a missing name or color
            // becomes an empty string, so a missing field never throws.
            int id = levelObject.optInt("id");
            String name = levelObject.optString("name");
            String color = levelObject.optString("color");


            Level level = new Level(id);
            level.setName(name);
            level.setColor(color);

            levels.add(level);
        }
    }
    public ArrayList<Level> getSponsoreLevelsResult(){
        return levels;
    }

}
