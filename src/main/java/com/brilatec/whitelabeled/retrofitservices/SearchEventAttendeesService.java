/*
 * Searches an event's attendees by keyword, one page at a time, and turns the result into Attendee
 * objects. execute passes the event id, keyword, page and page size to searchAttendees. The
 * response is wrapped as a JSON array. parseResponse converts each element with
 * JSONParser.parseUser and wraps the result in an Attendee.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Attendee;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEventAttendeesService extends AbstractService {

	/**
	 * Stays null until parseResponse runs. Each parse replaces it with a new list, so an empty
	 * array gives an empty list, not null.
	 */
	private ArrayList<Attendee> attendees;
	int page;
	/**
	 * The single constructor always overwrites this default of 20 with its own argument.
	 */
	int perPage = 20;
	private String eventId;
	String lastId;
	String keyword;

	public SearchEventAttendeesService(Context context, String eventId,
			int page, int perPage, String keyword) {
		super(context);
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
		GetEventAttendeesInterface userattendeescall = ServiceGenerator
				.createService(GetEventAttendeesInterface.class, context);
		userattendeescall.searchAttendees(eventId, keyword, page, perPage,
				callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray rsvps = jsonResponse.getArrayData();
		attendees = new ArrayList<Attendee>();
		int len = rsvps.length();
		// An element that is not a JSON object makes getJSONObject throw, which leaves the list
		// holding only the entries before it.
		for (int i = 0; i < len; i++) {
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
