/*
 * Asks the server to send a login mail to the given address for the event id stored in
 * UserSession. The request body is a one-key JSON object holding the email. parseResponse only
 * calls getData on the wrapped response and keeps nothing from it.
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

public class SendLoginMailService extends AbstractService {

	private String email;

	public SendLoginMailService(Context context, String email) {
		super(context);
		this.email = email;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {

		GetEventsInterface sendLoginEmail = ServiceGenerator.createService(
				GetEventsInterface.class, context);
		sendLoginEmail.sendLoginEmail(UserSession.restoreEventID(context),
				addParamsRestClient(), callback);
	}

	protected String addParamsRestClient() {
		JSONObject data = new JSONObject();
		try {
			// org.json's put with a null value removes the key, so a null email produces the body
			// "{}".
			data.put("email", email);

		} catch (JSONException e) {
		}
		return data.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		jsonResponse.getData();
	}
}
