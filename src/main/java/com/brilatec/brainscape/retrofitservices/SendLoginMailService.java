/*
 * Asks the server to send a login email for the event id stored in UserSession. The body holds a
 * single email field, as {"email":...}; parseResponse reads the data object of the wrapped reply
 * but stores nothing from it.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.UserSession;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLoginMailService extends AbstractService {
	private String email;

	public SendLoginMailService(Context applicationContext, String email) {
		super(applicationContext);
		this.email = email;

	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetEventsInterface sendLoginEmail = ServiceGenerator.createService(
				GetEventsInterface.class, context);
		// The event id comes from saved session state rather than the constructor, so it has to be
		// stored before execute runs.
		sendLoginEmail.sendLoginEmail(UserSession.restoreEventID(context),
				addParamsRestClient(), callback);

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
	protected void parseResponse() throws JSONException,
			ParseException {
		jsonResponse.getData();

	}
}
