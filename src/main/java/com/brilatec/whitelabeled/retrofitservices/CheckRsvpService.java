/*
 * Asks the server whether an email address has an RSVP for the event whose id UserSession stores
 * for this context, sending {"email": address} as the body. parseResponse stores nothing, so the
 * outcome is read only through the inherited status flag and message.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;
import com.brilatec.whitelabeled.util.UserSession;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRsvpService extends AbstractService{

	private String email;

	public CheckRsvpService(Context applicationContext,String email) {
		super(applicationContext);
		this.email = email;
	}

	@Override
	protected void getResponseObject(String responseString) {
		jsonResponse = new JSONResponse(responseString);
		
	}

	public void execute() {
		GetEventsInterface checkRsvp=ServiceGenerator.createService(GetEventsInterface.class, context);
		// The event id comes from stored session state, not from a constructor argument.
		checkRsvp.CheckRsvp(UserSession.restoreEventID(context), addParamsRestClient(), callback);
	}

	
	protected String addParamsRestClient()
	{
		JSONObject data = new JSONObject();
		try {
			data.put("email", email);
		} catch (JSONException e) {
		}

		return data.toString();
	}
	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// The data is fetched but not kept; if getData throws, the callback turns a success flag
		// into 1.
		jsonResponse.getData();
		
	}
}
