/*
 * Searches one event's attendees by keyword, one page at a time, and turns the returned JSON array
 * into Attendee objects. execute builds the Retrofit interface through ServiceGenerator and passes
 * the inherited callback to searchAttendees. getResponseObject wraps the raw reply as a
 * JSONArrayResponse, and parseResponse reads that wrapper. parseResponse then fills the list that
 * getAttendees returns, which stays null until a parse has run.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Attendee;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAttendeesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEventAttendeesService extends AbstractService {
    private String eventId;
    private ArrayList<Attendee> attendees;
    String keyword;
    String lastId;
    /**
     * The default of 20 never survives, because the constructor always overwrites it with count.
     */
    int perPage = 20;
    int page;



    public SearchEventAttendeesService(Context context, String eventId, int page, int count, String keyword) {
        super(context);
        this.eventId = eventId;
        this.page = page;
        this.perPage = count;
        this.keyword = keyword;
    }


    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }


    public void execute() {
        GetEventAttendeesInterface userattendeescall = ServiceGenerator.createService(GetEventAttendeesInterface.class, context);
        userattendeescall.searchAttendees(eventId, keyword, page, perPage, callback);
    }




    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONArray rsvps = jsonResponse.getArrayData();

        // A new list is built on each parse, so earlier results never mix in, and an empty array
        // yields an empty list rather than null.
        attendees = new ArrayList<Attendee>();
        int len = rsvps.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = rsvps.getJSONObject(i);
            // Each array element is read as a user object and wrapped as an attendee.
            User user = JSONParser.parseUser(object);
            Attendee attendee = new Attendee(user);
            attendees.add(attendee);
        }
    }

    public ArrayList<Attendee> getAttendees() {
        return attendees;
    }

}
