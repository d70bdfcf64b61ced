/*
 * Fetches one page of an event's attendees. execute builds a query holding a fixed limit and, when
 * given, a lastId value, and sends it with eventId. parseResponse turns each entry of the data's
 * "rsvps" array into an Attendee that wraps a parsed User.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.Attendee;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAttendeesInterface;
import com.drarevex.brilatec.android.util.JSONParser;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAttendeesService extends AbstractService {

    private String eventId;
    private ArrayList<Attendee> attendees;
    String lastId;
    /**
     * Sent as "limit" on every request from this service.
     */
    final int LIMIT = 20;
    public GetEventAttendeesService(Context applicationContext, String eventId) {
        super(applicationContext);

        this.eventId = eventId;

    }

    /**
     * Adds a lastId to the query. The other constructor leaves lastId null.
     */
    public GetEventAttendeesService(Context applicationContext, String eventId, String lastId) {
        super(applicationContext);

        this.eventId = eventId;
        this.lastId = lastId;

    }

    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventAttendeesInterface userattendeescall = ServiceGenerator.createService(GetEventAttendeesInterface.class,context);
        userattendeescall.getAttendees(eventId,addParamsRestClient(), this.callback);

    }

    /**
     * Produces {"query":{"limit":20}}. A "lastId" entry is added beside limit only when
     * UtilFunctions.stringIsEmpty does not report lastId as empty.
     */
    protected String addParamsRestClient() {
        JSONObject dataObject = new JSONObject();
        JSONObject queryObject = new JSONObject();

        try {
            if(!UtilFunctions.stringIsEmpty(lastId))
                queryObject.put("lastId",lastId);
            queryObject.put("limit",LIMIT);
            dataObject.put("query", queryObject);

        } catch (JSONException e) {
        }

        return dataObject.toString();
    }
    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // "rsvps" is required, so getJSONArray throws JSONException when it is missing. Each
        // element goes whole to JSONParser.parseUser, so the rsvp entries are read as user
        // objects.
        JSONArray rsvps = jsonResponse.getData().getJSONArray("rsvps");
        attendees = new ArrayList<>();
        int len = rsvps.length();
        for(int i=0;i<len;i++){
            JSONObject object = rsvps.getJSONObject(i);
            User user = JSONParser.parseUser(object);
            Attendee attendee= new Attendee(user);
            attendees.add(attendee);
        }
        Log.i("setdatd call",attendees.size()+"setdata");

    }

    /**
     * Null until parseResponse runs. An empty "rsvps" array gives an empty list.
     */
    public ArrayList<Attendee> getAttendees(){
        return attendees;
    }

}
