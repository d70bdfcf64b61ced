/*
 * Fetches one page of an event's attendees and wraps each entry as an Attendee.
 * addParamsRestClient builds the JSON request body that execute passes, together with the event id
 * and the inherited callback, and getResponseObject wraps the reply as a JSONResponse. The
 * two-argument constructor asks for the first page, and the three-argument one passes the lastId
 * the server pages from. parseResponse fills the list that getAttendees returns, which is null
 * until it runs.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.data.Attendee;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.whitelabeled.util.JSONParser;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAttendeesService extends AbstractService {
    private String eventId;
    String lastId;
    /**
     * Page size sent to the server as "limit" on every request.
     */
    final int LIMIT=20;
    private ArrayList<Attendee> attendees;

    public GetEventAttendeesService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId=eventId;

    }

    public GetEventAttendeesService(Context applicationContext, String eventId, String lastId){
        super(applicationContext);
        this.eventId=eventId;
        this.lastId = lastId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse=new JSONResponse(response);
    }

    public void execute(){

        GetEventAttendeesInterface userattendeescall = ServiceGenerator.createService(GetEventAttendeesInterface.class, this.context);
        userattendeescall.getAttendees(eventId ,addParamsRestClient(),callback);

    }

    /**
     * Builds the body as a string, for example {"query":{"lastId":"x","limit":20}} when lastId is
     * "x", or only the limit when no lastId is set.
     */
    protected String addParamsRestClient() {

        JSONObject dataObject=new JSONObject();
        JSONObject queryObject=new JSONObject();

        try {

            // lastId is left out when UtilFunctions.stringIsEmpty reports it empty, including when
            // the first constructor left it null.
            if(!UtilFunctions.stringIsEmpty(lastId))
                queryObject.put("lastId", lastId);
            queryObject.put("limit", LIMIT);
            dataObject.put("query",queryObject);
        } catch (JSONException e) {
        }

        return dataObject.toString();


    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // "rsvps" is required; a missing key throws JSONException, while an empty array gives an
        // empty list.
        JSONArray rsvps=jsonResponse.getData().getJSONArray("rsvps");
        this.attendees=new ArrayList<>();
        for(int i=0, len=rsvps.length(); i<len; i++)
        {
            JSONObject object=rsvps.getJSONObject(i);
            // The whole rsvp entry is handed to parseUser, so the user fields are read from the
            // entry itself.
            User user=JSONParser.parseUser(object);
            Attendee attendee=new Attendee(user);
            attendees.add(attendee);
        }
        Log.i("setdatd call",attendees.size()+"setdata");
    }

    public ArrayList<Attendee> getAttendees()
    {
        return attendees;
    }
}
