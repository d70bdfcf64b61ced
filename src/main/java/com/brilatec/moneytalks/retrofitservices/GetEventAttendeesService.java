/*
 * Loads one page of an event's attendees. The two constructors differ only in lastId, which the
 * request carries when it is set. execute sends the JSON query from addParamsRestClient, and
 * parseResponse turns each entry of data.rsvps into an Attendee, in response order.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.data.Attendee;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.moneytalks.util.JSONParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAttendeesService extends AbstractService {

	private ArrayList<Attendee> attendees;
	private String eventId;
	String lastId;
    /**
     * Page size, sent as "limit" in every request.
     */
    final int LIMIT=20;

    public GetEventAttendeesService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;
	}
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
        GetEventAttendeesInterface userattendeescall = ServiceGenerator.createService(GetEventAttendeesInterface.class, context);
        userattendeescall.getAttendees(eventId, addParamsRestClient(), callback);
	}

    protected String addParamsRestClient() {
        JSONObject dataObject = new JSONObject();
        JSONObject queryObject=new JSONObject();
        try {
            // lastId is included only when StringUtil.isEmpty reports it is not empty. For
            // example, with lastId "a7" the body is {"query":{"lastId":"a7","limit":20}}, and
            // without it the body is {"query":{"limit":20}}.
            if(!StringUtil.isEmpty(lastId))
                queryObject.put("lastId", lastId);
            queryObject.put("limit",LIMIT);
            dataObject.put("query", queryObject);
        } catch (JSONException  e) {
        }
        return dataObject.toString();
    }

    @Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray rsvps = jsonResponse.getData().getJSONArray("rsvps");
		attendees = new ArrayList<>();
		int len = rsvps.length();
		for (int i = 0; i < len; i++) {
			JSONObject object = rsvps.getJSONObject(i);
			// Each rsvp entry is parsed directly as a user object and then wrapped in an Attendee.
			User user = JSONParser.parseUser(object);
			Attendee attendee = new Attendee(user);
			attendees.add(attendee);
		}
		Log.i("setdatd call",attendees.size()+"setdata");
	}

	public ArrayList<Attendee> getAttendees() {
		return attendees;
	}

}
