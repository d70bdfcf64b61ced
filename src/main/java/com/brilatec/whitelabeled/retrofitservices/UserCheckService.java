/*
 * Checks the current user's status with the server and pulls out profile and notification data.
 * execute posts a JSON body carrying a fixed version string to userCheck. parseResponse parses
 * data.user with JSONParser.parseUser, reads the optional twitter and fb link fields, then reads
 * data.notifications.count. The getters return null or 0 before any parse.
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

public class UserCheckService extends AbstractService {

	private User user;
	private int notifications;
	private String twitterHandle;
	private String fbLink;

	public UserCheckService(Context context) {
		super(context);
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetUserActivitiesInterface userCheckcall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		userCheckcall.userCheck(addParamsRestClient(), callback);
	}

	protected String addParamsRestClient() {
		final JSONObject data = new JSONObject();
		try {
			data.put("version", "3.2.1");
		} catch (JSONException e) {
		}
		return data.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		final JSONObject responseData = jsonResponse.getData();
		final JSONObject userResult = responseData.getJSONObject("user");
		user = JSONParser.parseUser(userResult);
		// optString returns an empty string when twitter is absent, so after a parse getTwitter
		// gives "" rather than null.
		twitterHandle = userResult.optString("twitter");

		// The fb object is optional, and when it is absent fbLink stays null. When it is present,
		// its link key is required and getString throws if it is missing.
		final JSONObject fbObject = userResult.optJSONObject("fb");
		if (fbObject != null)
			fbLink = fbObject.getString("link");

		// This is read last, so a missing notifications object throws after user, twitterHandle
		// and fbLink have already been set.
		notifications = responseData.getJSONObject("notifications")
				.getInt("count");
	}

	public User getUser() {
		return user;
	}

	public String getTwitter() {
		return twitterHandle;
	}

	public String getFbLink() {
		return fbLink;
	}

	public int getNotifications() {
		return notifications;
	}
}
