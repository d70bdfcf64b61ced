/*
 * Exchanges an email and an exchange token for a session token and the user's profile. execute
 * sends the email, the exchange token and a fixed "android" device value to VerifyToken for the
 * event id stored in UserSession. parseResponse parses data.user with JSONParser.parseUser,
 * replaces the email with the server's value, reads the optional twitter and fb link, and then
 * reads the token and notification count. The getters expose each of these.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;
import com.brilatec.whitelabeled.util.JSONParser;
import com.brilatec.whitelabeled.util.UserSession;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTokenService extends AbstractService {

	private String email;
	private String token;
	private String twitter;
	private String exchangeToken;
	private int notifications;
	/**
	 * Stays null until parseResponse reaches parseUser, so callers should check getUser before
	 * using it.
	 */
	private User user = null;
	private String fbLink;

	public VerifyTokenService(Context context, String email,
			String exchangeToken) {
		super(context);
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
	protected void parseResponse() throws JSONException, ParseException {

		final JSONObject responseData = jsonResponse.getData();
		final JSONObject userResult = responseData.getJSONObject("user");
		user = JSONParser.parseUser(userResult);
		// This replaces the email given to the constructor, so after a parse getEmail reports the
		// server's value. A missing email key throws here, before twitter, fbLink and token are
		// read.
		email = userResult.getString("email");
		twitter = userResult.optString("twitter");

		final JSONObject fbObject = userResult.optJSONObject("fb");
		if (fbObject != null)
			fbLink = fbObject.getString("link");

		// Both token and notifications.count are required. If token is missing, user, email,
		// twitter and fbLink have already been updated, but token and notifications keep their
		// earlier values.
		token = responseData.getString("token");
		notifications = responseData.getJSONObject("notifications").getInt(
				"count");
	}

	public User getUser() {
		return user;
	}

	public String getToken() {
		return token;
	}

	public String getEmail() {
		return email;
	}

	public String getTwitter() {
		return twitter;
	}

	public String getFbLink() {
		return fbLink;
	}

	public int getNotifications() {
		return notifications;
	}

}
