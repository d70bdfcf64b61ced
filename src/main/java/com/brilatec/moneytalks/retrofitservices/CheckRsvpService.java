/*
 * Checks RSVP status for an email against the event stored in the session. execute sends {"email":
 * ...} through the events interface. Because parseResponse stores nothing, callers read the
 * outcome from getStatusErrorFlag or the status getters.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.util.UserSession;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRsvpService  extends AbstractService {
	private String email;

	public CheckRsvpService(Context applicationContext,String email) {
		super(applicationContext);
		this.email=email;

	}


	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}


	public void execute(){
		GetEventsInterface checkRsvp = ServiceGenerator.createService(GetEventsInterface.class, context);
		// The event id is read from the session when the call is made, and ServiceGenerator sends
		// the same id in its event id header.
		checkRsvp.CheckRsvp(UserSession.restoreEventID(context), addParamsRestClient(), callback);
	}
	protected String addParamsRestClient() {



		JSONObject data = new JSONObject();
		try {

			data.put("email", email);
		} catch (JSONException e) {

		}

		return data.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		
		// The result is discarded. getResponseObject uses the envelope form, so a missing "data"
		// only logs a warning and the flag still comes from the status block.
		jsonResponse.getData();
		
		
		
	}


}
