/*
 * Sends the current user's profile edits and saves the profile the server returns. Callers set any
 * of display name, title, company and image path, then call execute, which sends a JSON body built
 * from the non-blank text fields, plus the image as a JPEG file part when a path is set.
 * getResponseObject wraps the raw reply, and parseResponse reads username, display name and avatar
 * URLs from it, copies them onto loggedIn and saves that through UserSession.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.UserSession;
import com.brilatec.brainscape.util.CommonUtils;

import java.io.File;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class OnBoardingUpdateProfileService extends
		AbstractService {
	String image;
	String title;
	String company;
	String displayName;

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public OnBoardingUpdateProfileService(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	public void execute() {
		GetUserActivitiesInterface updateProfilecall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		// A null or blank path picks the call without a file part, so no empty file is sent.
		if (CommonUtils.isNotNullOrBlank(image)) {
			updateProfilecall.editProfile(loggedInUser, addParamsRestClient(),
					new TypedFile("image/jpg", new File(image)), callback);

		} else {
			updateProfilecall.editProfile(loggedInUser, addParamsRestClient(),
					callback);
		}

	}

	/**
	 * Builds {"user":{...}} holding only the non-blank fields; if all three are blank the result
	 * is {"user":{}}.
	 */
	protected String addParamsRestClient()  {
		JSONObject dataObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		try {
			if (CommonUtils.isNotNullOrBlank(displayName))
				userObject.put("displayName", displayName);
			if (CommonUtils.isNotNullOrBlank(title))
				userObject.put("title", title);
			if (CommonUtils.isNotNullOrBlank(company))
				userObject.put("company", company);
			dataObject.put("user", userObject);
		} catch (JSONException e) {
		}
		return dataObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// username, displayName and avatar are required and throw JSONException when absent, while
		// avatarLarge falls back to an empty string.
		JSONObject userObject = jsonResponse.getData().getJSONObject("user");
		String userName = userObject.getString("username");
		String displayName = userObject.getString("displayName");
		String userImage = userObject.getString("avatar");
		String userLargeImage = userObject.optString("avatarLarge");

		loggedIn.setDisplayName(displayName);
		loggedIn.setUserName(userName);
		loggedIn.setImageUrl(userImage);
		loggedIn.setLargeImageUrl(userLargeImage);
		UserSession.saveUser(loggedIn, context);
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the value given to setDisplayName, not the one parsed from the reply, which
	 * parseResponse keeps in a local variable.
	 */
	public String getDisplayName() {
		return displayName;
	}
}
