/*
 * Exchanges an email and exchange token for a session token and user profile, for the event id
 * stored in UserSession. execute sends email, exchangeToken and the device name "android" in one
 * JSON body; parseResponse pulls the parsed user, email, twitter handle, optional fb link, token
 * and notifications count from the reply's data object.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.JSONParser;
import com.brilatec.brainscape.util.UserSession;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTokenService extends AbstractService {
	private User user;
	private String token, twitter, fbLink, email, exchangeToken;
	private int notifications;
	
	public VerifyTokenService(Context applicationContext, String email, String exchangeToken) {
		super(applicationContext);
		this.email = email;
		this.exchangeToken = exchangeToken;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetEventsInterface verifyToken = ServiceGenerator.createService(
				GetEventsInterface.class, context);
		verifyToken.VerifyToken(UserSession.restoreEventID(context),
				addParamsRestClient(), callback);

	}

	protected String addParamsRestClient() {
		JSONObject data = new JSONObject();
		try {
			data.put("email", email);
			data.put("exchangeToken", exchangeToken);
			data.put("device", "android");
			
		} catch (JSONException e) {
		}

		return data.toString();

	}
	@Override
	protected void parseResponse() throws JSONException,
			ParseException {
		JSONObject responseData = jsonResponse.getData();
		JSONObject userResult = responseData.getJSONObject("user");
		user = JSONParser.parseUser(userResult);
		// Replaces the constructor's email with the server's, so getEmail returns the sent value
		// only until a reply is parsed.
		email = userResult.getString("email");
		twitter = userResult.optString("twitter");
		// A missing fb object leaves fbLink null, and twitter becomes an empty string when absent.
		JSONObject fbObject = userResult.optJSONObject("fb");
		if (fbObject != null)
			fbLink = fbObject.getString("link");
		// token and notifications.count are required; either one missing throws JSONException
		// after the earlier fields were already set.
		token = responseData.getString("token");
		JSONObject notificationsObject = responseData.getJSONObject("notifications");
		notifications = notificationsObject.getInt("count");
		
	}
	public User getUser(){
		return user;
		
	}
	public String getToken(){
		return token;
		
	}
	public String getEmail(){
		return email;
		
	}
	public String getTwitter(){
		return twitter;
		
	}
	public String getFbLink(){
		return fbLink;
		
	}
	public int getNotifications(){
		return notifications;
		
	}
}
