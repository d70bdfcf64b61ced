/*
 * Fetches one page of an event's attendees that match a keyword and turns each entry into an
 * Attendee. The event id, keyword, page number and page size all go straight into the search call.
 * The reply is wrapped as a JSON array rather than an object, which is the shape parseResponse
 * reads. getAttendees returns null until a reply has been parsed.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Attendee;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEventAttendeesService extends AbstractService {

    private String eventId;

    private ArrayList<Attendee> attendees;
    int page;
    /**
     * The default of 20 is always replaced by the constructor's perPage, so it never reaches the
     * request.
     */
    int perPage=20;
    String lastId;
    String keyword;

    public SearchEventAttendeesService(Context applicationContext
            , String eventId , int page  ,int perPage,String keyword) {
        super(applicationContext);
        this.eventId = eventId;
        this.page = page;
        this.perPage = perPage;
        this.keyword = keyword;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {

        GetEventAttendeesInterface userattendeescall = ServiceGenerator.createService(GetEventAttendeesInterface.class,context);
        userattendeescall.searchAttendees(eventId,   keyword , page , perPage,callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // Each element is parsed as a user object by JSONParser.parseUser and wrapped in an
        // Attendee. An element that is not an object makes getJSONObject throw partway through and
        // leaves the list partly filled. An empty array gives an empty list, not null.
        JSONArray rsvps = jsonResponse.getArrayData();
        attendees = new ArrayList<Attendee>();
        int len = rsvps.length();

            for(int i=0 ; i < len ; i++){
                JSONObject object = rsvps.getJSONObject(i);
                User user = JSONParser.parseUser(object);
                Attendee attendee = new Attendee(user);
                attendees.add(attendee);
            }


    }

    public ArrayList<Attendee> getAttendees() {
        return attendees;
    }
}
