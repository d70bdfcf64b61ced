/*
 * Builds a profile-update request from values set through the constructors and setters, then sends
 * it with or without an image file. It copies the returned user's names and image URLs into the
 * logged-in user and saves that user through UserSession. execute picks the multipart or plain
 * editProfile call, addParamsRestClient turns the fields into a JSON string nested under a user
 * key, and parseResponse reads the reply held in jsonResponse. Recommended interests in the reply
 * are kept for getSuggestedInterests. Setters must be called before execute, because the body is
 * built when execute runs.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.UserSession;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class EditMyProfileService extends AbstractService {

	/**
	 * Unset fields stay null. title, phone and company are still put into the body, but
	 * JSONObject.put with a null value removes the key instead of writing null.
	 */
	String displayName, userName, email, bio, image, password,
			coverImage, title, company, phone;
	/**
	 * Both default to 0; geo is sent only when both are non-zero.
	 */
	double lat, lon;
	ArrayList<String> suggestedInterests;
	ArrayList<String> tags;

	/**
	 * When true, the body carries recommendInterests set to true, which asks for
	 * recommendedInterests in the reply.
	 */
	boolean getRecommendInterests = false;

	public EditMyProfileService(Context context, String displayName,
			String email, String username) {
		super(context);
		this.displayName = displayName;
		this.userName = username;
		this.email = email;
	}

	public EditMyProfileService(Context context, String displayName,
			String email, String username, String title, String company) {
		super(context);
		this.displayName = displayName;
		this.userName = username;
		this.email = email;
		this.title = title;
		this.company = company;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	public void execute() {
		GetUserActivitiesInterface updateProfilecall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		// A non-empty image path is uploaded as an image/jpg TypedFile next to the JSON body;
		// otherwise only the JSON body is sent.
		if (UtilFunctions.stringIsNotEmpty(image))
			updateProfilecall.editProfile(loggedInUser, addParamsRestClient(),
					new TypedFile("image/jpg", new File(image)), callback);
		else
			updateProfilecall.editProfile(loggedInUser, addParamsRestClient(),
					callback);
	}


	protected String addParamsRestClient() {
		JSONObject dataObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		try {
			userObject.put("displayName", this.displayName);
			userObject.put("username", this.userName);
			userObject.put("email", this.email);
			if (bio != null)
				userObject.put("bio", this.bio);
			if (UtilFunctions.stringIsNotEmpty(password))
				userObject.put("password", this.password);
			userObject.put("title", this.title);
			userObject.put("phone", this.phone);
			userObject.put("company", this.company);
			Log.i("company", String.valueOf(company));

			// Tags are joined with commas and no trailing comma, so [a, b, c] becomes "a,b,c". A
			// null list sends an empty tags string, while an empty non-null list leaves the tags
			// key out entirely.
			String tagstxt = "";
			if (tags != null) {
				if (tags.size() > 0) {
					for (int i = 0; i < this.tags.size(); i++) {
						if (i == this.tags.size() - 1)
							tagstxt += this.tags.get(i);
						else
							tagstxt += this.tags.get(i) + ",";
					}
					userObject.put("tags", tagstxt);
				}
			} else
				userObject.put("tags", tagstxt);
			if (UtilFunctions.stringIsNotEmpty(coverImage))
				userObject.put("coverImage", this.coverImage);

			// Sent as the array [lat, lon]. A point with either coordinate exactly 0 is not sent.
			if (lat != 0 && lon != 0) {
				JSONArray geo = new JSONArray();
				geo.put(lat);
				geo.put(lon);
				userObject.put("geo", geo);
			}
			dataObject.put("user", userObject);
			if (getRecommendInterests)
				dataObject.put("recommendInterests", true);

		} catch (JSONException e) {
		}

		return dataObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// getString throws JSONException if username, displayName or avatar is missing, while
		// avatarLarge and coverImage fall back to empty strings.
		JSONObject responseData = jsonResponse.getData();
		JSONObject userObject = responseData.getJSONObject("user");

		String userName = userObject.getString("username");
		String displayName = userObject.getString("displayName");
		String userImage = userObject.getString("avatar");
		String userLargeImage = userObject.optString("avatarLarge");
		String coverImage = userObject.optString("coverImage");
		JSONArray interestsArray = responseData
				.optJSONArray("recommendedInterests");
		// suggestedInterests stays null unless the reply holds a non-empty recommendedInterests
		// array, and each entry is cast to String.
		if (interestsArray != null) {
			if (interestsArray.length() > 0) {
				suggestedInterests = new ArrayList<String>();
				int len = interestsArray.length();
				for (int i = 0; i < len; i++) {
					String s = (String) interestsArray.get(i);
					suggestedInterests.add(s);
				}
			}
		}

		// Only names and image URLs are copied into loggedIn before it is saved. Email, bio, tags
		// and the other sent fields are not read back.
		loggedIn.setDisplayName(displayName);
		loggedIn.setUserName(userName);
		loggedIn.setImageUrl(userImage);
		loggedIn.setLargeImageUrl(userLargeImage);
		loggedIn.setCoverImageUrl(coverImage);
		UserSession.saveUser(loggedIn, context);
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public void setGetRecommendInterests(boolean getRecommendInterests) {
		this.getRecommendInterests = getRecommendInterests;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public String getBio() {
		return bio;
	}

	public ArrayList<String> getSuggestedInterests() {
		return suggestedInterests;
	}

	/**
	 * Takes longitude first, then latitude, the reverse of the order they are sent in geo.
	 */
	public void setLocation(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}
}
