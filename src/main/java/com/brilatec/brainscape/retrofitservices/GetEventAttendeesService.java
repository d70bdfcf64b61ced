/*
 * Loads one page of an event's attendees. The page size is fixed at LIMIT, and an optional lastId
 * marks where the previous page ended. execute sends the query built by addParamsRestClient
 * through a GetEventAttendeesInterface proxy. parseResponse wraps each entry of the reply's
 * "rsvps" array in an Attendee. Callers page forward by building a new service with the two-id
 * constructor.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.data.Attendee;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.brainscape.util.JSONParser;
import com.brilatec.brainscape.util.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAttendeesService extends AbstractService {

    private String eventId;
    private ArrayList<Attendee> attendees;
    /**
     * Number of attendees requested per page, sent as "limit".
     */
    final int LIMIT=20;
    /**
     * Stays null with the two-argument constructor, which requests the first page.
     */
    String lastId;
    public GetEventAttendeesService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId = eventId;
    }
    public GetEventAttendeesService(Context applicationContext, String eventId,String lastId) {
        super(applicationContext);
        this.eventId = eventId;
        this.lastId = lastId;
    }

    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventAttendeesInterface userattendeescall = ServiceGenerator.createService(GetEventAttendeesInterface.class, context);
        userattendeescall.getAttendees(eventId,addParamsRestClient(),callback);
    }

    /**
     * For example, with lastId "x" the body is {"query":{"lastId":"x","limit":20}}. lastId is left
     * out whenever CommonUtils.isBlank reports it blank.
     */
    protected String addParamsRestClient() {
        JSONObject dataObject = new JSONObject();
        JSONObject queryObject = new JSONObject();
        try {
            if(!CommonUtils.isBlank(lastId)){
                queryObject.put("lastId", lastId);
            }
            queryObject.put("limit", LIMIT);
            dataObject.put("query",queryObject);

        } catch (JSONException e) {
        }
        return dataObject.toString();
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray rsvps = jsonResponse.getData().getJSONArray("rsvps");
        attendees = new ArrayList();

        int len = rsvps.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = rsvps.getJSONObject(i);

            // Each rsvp entry is parsed directly as a user object; there is no nested "user" key,
            // unlike the announcement and comment replies.
            User user = JSONParser.parseUser(object);
            Attendee attendee = new Attendee(user);

            attendees.add(attendee);

        }
        // Logs how many attendees this page held.
        Log.i("setdatd call",attendees.size()+"setdata");
    }

    public ArrayList<Attendee> getAttendees() {
        return attendees;
    }
}
