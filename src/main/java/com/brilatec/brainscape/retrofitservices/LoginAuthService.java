/*
 * Logs a user in with username and password and keeps the session data the server returns. execute
 * posts a body with the credentials plus device and client version fields; unlike the other calls,
 * no logged-in user id is sent. parseResponse then extracts the parsed User, email, optional
 * Twitter handle and Facebook link, the auth token and the notification count, each read
 * afterwards through its getter.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAuthService extends AbstractService {

		private String username;
		private String password;

		private User user;
		/**
		 * twitter becomes an empty string when absent, while fbLink stays null when there is no
		 * "fb" object.
		 */
		private String token, email, twitter, fbLink;

		private int notifications;

		public LoginAuthService(Context applicationContext, String username, String password) {
				super(applicationContext);
				this.username = username;
				this.password = password;
		}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute(){

		GetUserActivitiesInterface logincall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
		logincall.login(addParamsRestClient(),callback);



	}

	/**
	 * Produces {"user":{"username":…,"password":…},"device":"android","version":…}.
	 */
	protected String addParamsRestClient() {
		JSONObject data = new JSONObject();
		JSONObject userObject = new JSONObject();
		try {

			userObject.put("username", username);
			userObject.put("password", password);
			data.put("user", userObject);
			data.put("device", "android");
			data.put("version", "3.2.1");
		} catch (JSONException e) {

		}
		return data.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();

		// Get the user data
		JSONObject userResult = responseData.getJSONObject("user");

		user = JSONParser.parseUser(userResult);

		// email is required, so a user object without it throws JSONException.
		email = userResult.getString("email");

		twitter = userResult.optString("twitter");

		JSONObject fbObject = userResult.optJSONObject("fb");
		if (fbObject != null) {
			// When "fb" is present, "link" is required inside it.
			fbLink = fbObject.getString("link");
		}


		// token and the nested notifications count are both required keys, so the parse fails if
		// either is missing.
		token = responseData.getString("token");

		notifications = responseData.getJSONObject("notifications")
						.getInt("count");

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
