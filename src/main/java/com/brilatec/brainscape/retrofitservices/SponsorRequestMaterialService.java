/*
 * Requests material from one sponsor of an event on behalf of an email address. execute puts event
 * id, label and sponsor id into the call and sends {"email":...} as the body; parseResponse is
 * empty, so nothing is read from the reply.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONArrayResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorRequestMaterialService extends
		AbstractService {

	String email, eventId, label;
	int sponsorId;
	/**
	 * Declared here with the array response type, so getResponseObject assigns this field and not
	 * the inherited field of the same name.
	 */
	JSONArrayResponse jsonResponse;

	public SponsorRequestMaterialService(Context applicationContext,
			String eventId, int sponsorId, String email, String label) {
		super(applicationContext);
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

			requestObject.put("email", email);

		} catch (JSONException e) {
		}

		return requestObject.toString();

	}

}
