/*
 * Logs in through the facebooklogin endpoint using the fbId and fbToken given at construction.
 * addParamsRestClient nests them under user and adds fixed device and version keys. parseResponse
 * then reads the parsed User, the session token, the email, the notification count, and optional
 * link and twitter values from the reply, which the getters expose. Until a response has been
 * parsed, the getters return null, false or 0.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class FbLoginService extends AbstractService {

	private String fbId, fbToken;
	private boolean isNew;
	private String token, email,twitter;
	private int notifications;
	private String fbLink;
	private User user;

	public FbLoginService(Context context, String fbId, String fbToken) {
		super(context);
		this.fbId = fbId;
		this.fbToken = fbToken;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	public void execute() {
		GetUserActivitiesInterface logincall = ServiceGenerator.createService(
				GetUserActivitiesInterface.class, context);
		logincall.facebooklogin(addParamsRestClient(), callback);
	}

	protected String addParamsRestClient() {
		JSONObject data = new JSONObject();
		JSONObject userObject = new JSONObject();
		try {
			userObject.put("fbId", this.fbId);
			userObject.put("fbToken", this.fbToken);
			data.put("user", userObject);
			// Device and app version are fixed strings sent with every login request.
			data.put("device", "android");		
			data.put("version","3.2.1");
		} catch (JSONException e) {
		}

		return data.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		JSONObject userResult = responseData.getJSONObject("user");
		user = JSONParser.parseUser(userResult);
		// optBoolean and optString give false and an empty string when the key is absent. email,
		// token and notifications.count are required, and each throws JSONException if missing.
		isNew = userResult.optBoolean("isNew");
		email = userResult.getString("email");
		twitter= userResult.optString("twitter");
		JSONObject fbResult = userResult.optJSONObject("fb");
		// fbLink stays null when the user object has no fb object, but a fb object without link
		// throws.
		if (fbResult != null)		
			this.fbLink = fbResult.getString("link");
		this.token = responseData.getString("token");
		JSONObject notoificationObject = responseData
				.getJSONObject("notifications");
		this.notifications = notoificationObject.getInt("count");

	}

	public User getUser() {
		return user;
	}

	public boolean isNew() {
		return isNew;
	}

	public String getToken() {
		return token;
	}

	public String getEmail() {
		return email;
	}

	public int getNotifications() {
		return notifications;
	}

	public String getFbLink() {
		return fbLink;
	}
	public String getTwitter() {
		return twitter;
	}
}
