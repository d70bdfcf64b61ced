/*
 * Sends a profile update for the logged-in user and stores the returned profile on the device.
 * Callers set the display name, company, title and optionally an image path, then call execute.
 * execute builds a JSON body from the non-empty fields and uses the multipart form of editProfile
 * when an image path is set. parseResponse reads the "user" object from the wrapped response,
 * copies its values onto the inherited loggedIn user and saves that user through UserSession.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.io.File;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class OnBoardingUpdateProfileService extends AbstractService {

	String image;
	String displayName ;
	String company;
	String title;
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public OnBoardingUpdateProfileService(Context context) {
		super(context);
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {

		GetUserActivitiesInterface updateProfilecall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		// The image path decides the form of the call. A non-empty path attaches the file as
		// "image/jpg", while a null or empty path sends only the JSON body.
		if (UtilFunctions.stringIsNotEmpty(image)) {
			updateProfilecall.editProfile(loggedInUser, addParamsRestClient(),
					new TypedFile("image/jpg", new File(image)), callback);
		} else {
			updateProfilecall.editProfile(loggedInUser, addParamsRestClient(),
					callback);
		}

	}

	/**
	 * Unset fields are left out instead of being sent as blanks. With only title "CTO" set, the
	 * result is {"user":{"title":"CTO"}}, and with nothing set it is {"user":{}}.
	 */
	protected String addParamsRestClient() {
		JSONObject dataObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		try {

			
			if(UtilFunctions.stringIsNotEmpty(displayName)){
				userObject.put("displayName", displayName);
			}
			if(UtilFunctions.stringIsNotEmpty(title)){
				userObject.put("title", title);
			}
			if(UtilFunctions.stringIsNotEmpty(company)){
				userObject.put("company", company);
			}
			dataObject.put("user", userObject);

		} catch (JSONException e) {
		}
		return dataObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// A missing username, displayName or avatar makes getString throw before any setter runs,
		// so the stored user stays unchanged. An absent avatarLarge becomes an empty string
		// through optString.
		final JSONObject userObject = jsonResponse.getData().getJSONObject(
				"user");
		final String userName = userObject.getString("username");
		final String displayName = userObject.getString("displayName");
		final String userImage = userObject.getString("avatar");
		final String userLargeImage = userObject.optString("avatarLarge");

		loggedIn.setDisplayName(displayName);
		loggedIn.setUserName(userName);
		loggedIn.setImageUrl(userImage);
		loggedIn.setLargeImageUrl(userLargeImage);
		UserSession.saveUser(loggedIn, context);

	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDisplayName() {
		return displayName;
	}
}
