/*
 * Fetches one page of an event's attendees matching a keyword and turns them into Attendee
 * objects. execute sends event id, keyword, page and page size; getResponseObject wraps the reply
 * as a JSON array, and parseResponse converts each element with JSONParser.parseUser and wraps it
 * in an Attendee.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.Attendee;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONArrayResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEventAttendeesService extends
		AbstractService {
	private ArrayList<Attendee> attendees;
	private String eventId;
	/**
	 * The default of 20 is always replaced by the constructor's perPage argument.
	 */
	int perPage = 20;
	int page;
	String lastId;

	String keyword;

	public SearchEventAttendeesService(Context applicationContext,
			String eventId, int page, int perPage, String keyword) {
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
		GetEventAttendeesInterface userattendeescall = ServiceGenerator
				.createService(GetEventAttendeesInterface.class, context);
		userattendeescall.searchAttendees(eventId, keyword, page, perPage,
				callback);

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray rsvps = jsonResponse.getArrayData();
		// A fresh list on every parse, so an empty array yields an empty list, while getAttendees
		// returns null if no reply was parsed.
		attendees = new ArrayList<Attendee>();
		int len = rsvps.length();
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
