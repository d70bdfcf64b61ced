/*
 * Requests events near a coordinate and parses them into EventBasic objects, along with the IPUsed
 * flag from the same response. execute sends the request with the inherited callback, and
 * getResponseObject wraps the body as a JSON object response that parseResponse then reads.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearEventsService extends AbstractService {

    double lon, lat;
    protected ArrayList<EventBasic> events;
    boolean IPUsed;

    /**
     * Takes longitude before latitude, while execute passes latitude first to nearByEvents;
     * changing either order must keep the two in line.
     */
    public GetNearEventsService(Context applicationContext,double lon,double lat) {
        super(applicationContext);
        this.lon = lon;
        this.lat = lat;
    }

    public boolean isIPUsed() {
        return IPUsed;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventsInterface getEvents = ServiceGenerator.createService(GetEventsInterface.class, context);
        getEvents.nearByEvents(lat,lon,callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        // optBoolean yields false when IPUsed is missing, so absence reads the same as false.
        IPUsed = responseData.optBoolean("IPUsed");
        // A missing events array throws here, after IPUsed has already been updated.
        JSONArray eventsArray = responseData.getJSONArray("events");
        events = new ArrayList<>();
        int len = eventsArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject eventObject = eventsArray.getJSONObject(i);
            EventBasic eventBasic = JSONParser.parseEvent(eventObject);
            events.add(eventBasic);
        }
    }

    public ArrayList<EventBasic> getEventsResult () {
        return events;
    }
}
