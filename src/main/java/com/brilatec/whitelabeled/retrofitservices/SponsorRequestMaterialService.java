/*
 * Requests material from a sponsor of an event. The requester's email goes in the JSON body, while
 * the event id, label and sponsor id are passed as separate call arguments. The response is
 * wrapped as a JSON array into the jsonResponse field declared in this class, and parseResponse
 * reads nothing from it.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorRequestMaterialService extends AbstractService {

	int sponsorId;
	String eventId;
	String email;
	String label;

	JSONArrayResponse jsonResponse;

	public SponsorRequestMaterialService(Context context, String eventId,
			int sponsorId, String email, String label) {
		super(context);
		this.sponsorId = sponsorId;
		this.eventId = eventId;
		this.email = email;
		this.label = label;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONArrayResponse(response);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {

	}

	public void execute() {

		GetEventsInterface requestMaterialcall = ServiceGenerator
				.createService(GetEventsInterface.class, context);

		requestMaterialcall.requestMaterial(eventId, label, sponsorId,
				addParamsRestClient(), callback);
	}

	protected String addParamsRestClient() {
		JSONObject requestObject = new JSONObject();
		try {
			// A null email is dropped by put, leaving the body as "{}".
			requestObject.put("email", email);
		} catch (JSONException e) {
		}
		return requestObject.toString();
	}

}
