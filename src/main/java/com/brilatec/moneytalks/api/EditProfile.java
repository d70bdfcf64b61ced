/*
 * Sends the user's profile edits and, when the call succeeds, copies the returned name, username
 * and avatar URLs into the current user. The updated user is then saved through UserSession.
 * Callers pass the identity fields, plus title and company in the longer constructor, and may set
 * bio, password, image, location and tags before calling execute. A valid image path makes execute
 * upload the file as image/jpg together with the JSON. If the recommend-interests flag is enabled,
 * the JSON asks for interest suggestions, and parseResponse collects any that the reply lists.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public final class EditProfile extends CacheableRequest
{
	String bio;
	String displayName, email, username;

	String imagePath;
	String password;
	double latitude, longitude;
	String coverImage;
	ArrayList<String> tags;
	String title, company;
	String phone;
	boolean recommendInterests = false;
	ArrayList<String> recommendedInterests;

	public EditProfile(Context context, String displayName, String email, String username)
	{
		super(context);
		this.displayName = displayName;
		this.username = username;
		this.email = email;
	}

	public EditProfile(Context context, String displayName, String email, String username, String title, String company)
	{
		super(context);
		this.displayName = displayName;
		this.username = username;
		this.email = email;
		this.title = title;
		this.company = company;

	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetUserActivitiesInterface gInterface = MainApiFactory.createService(GetUserActivitiesInterface.class, context);

		if (StringUtil.isValidText(imagePath))
		{
			File imageFile = new File(imagePath);
			TypedFile typedFile = new TypedFile("image/jpg", imageFile);

			gInterface.editProfile(token, buildProfileJson(), typedFile, callback);
		}
		else
		{
			gInterface.editProfile(token, buildProfileJson(), callback);
		}
	}

	private String buildProfileJson()
	{
		JSONObject jsonBody = new JSONObject();
		JSONObject datajsonBody = new JSONObject();
		try
		{
			datajsonBody.put("displayName", displayName);
			datajsonBody.put("username", username);
			datajsonBody.put("email", email);
			// bio is sent whenever it is non-null, even when empty, while password and coverImage
			// must pass isValidText.
			if (bio != null)
				datajsonBody.put("bio", bio);
			if (StringUtil.isValidText(password))
				datajsonBody.put("password", password);
			// org.json removes a key when it is given a null value, so a title, phone or company
			// that was never set is left out of the body.
			datajsonBody.put("title", title);
			datajsonBody.put("phone", phone);
			datajsonBody.put("company", company);
			// Tags are joined with commas, so [a, b, c] becomes "a,b,c"; a null list sends an
			// empty string, and an empty list leaves the key out.
			if (tags != null)
			{
				if (tags.size() > 0)
				{
					String selectedTags = "";
					for (int i = 0; i < tags.size(); i++)
					{
						if (i == tags.size() - 1)
							selectedTags += tags.get(i);
						else
							selectedTags += tags.get(i) + ",";
					}
					datajsonBody.put("tags", selectedTags);
				}
			}
			else
			{
				datajsonBody.put("tags", "");
			}

			if (StringUtil.isValidText(coverImage))
				datajsonBody.put("coverImage", coverImage);

			// The location is sent only when both coordinates are non-zero, as a [longitude,
			// latitude] array. A point with a zero latitude or longitude is therefore never sent.
			if (longitude != 0 && latitude != 0)
			{
				JSONArray latLong = new JSONArray();
				latLong.put(longitude);
				latLong.put(latitude);
				datajsonBody.put("geo", latLong);
			}

			jsonBody.put("user", datajsonBody);
			// This flag sits at the root beside user, not inside it.
			if (recommendInterests)
				jsonBody.put("recommendInterests", true);

		}
		catch (JSONException e)
		{
		}
		return jsonBody.toString();
	}

	@Override
	protected final void parseResponse() throws JSONException
	{
		JSONObject rootObject = parser.getObject();
		JSONObject object = rootObject.getJSONObject("user");

		String user = object.getString("username");
		String name = object.getString("displayName");
		String image = object.getString("avatar");
		String largeImage = object.optString("avatarLarge");
		String coverImage = object.optString("coverImage");

		// recommendedInterests is read from the root, not from user. The list stays null unless
		// the array exists and has at least one entry, and each entry is cast to String.
		JSONArray recommendedInterestsArr = rootObject.optJSONArray("recommendedInterests");

		if (recommendedInterestsArr != null && recommendedInterestsArr.length() > 0)
		{
			recommendedInterests = new ArrayList<String>();
			int len = recommendedInterestsArr.length();
			for (int i = 0; i < len; i++)
			{
				String optionName = (String) recommendedInterestsArr.get(i);
				recommendedInterests.add(optionName);
			}
		}

		// The thumb photo URL receives avatarLarge, and optString turns a missing avatarLarge or
		// coverImage into an empty string.
		currentUser.setName(name);
		currentUser.setUsername(user);
		currentUser.setPhotoUrl(image);
		currentUser.setThumbPhotoUrl(largeImage);
		currentUser.setCoverImage(coverImage);
		UserSession.saveUser(currentUser, context);
	}

	public final void setBio(String bio)
	{
		this.bio = bio;
	}

	public final void enableRecommendInterests()
	{
		recommendInterests = true;
	}

	public final void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public final void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * The parameters are latitude first, while the JSON puts longitude first.
	 */
	public final void setLocation(double latitude, double longtitude)
	{
		this.latitude = latitude;
		this.longitude = longtitude;

	}

	public final void setTags(ArrayList<String> tags)
	{
		this.tags = tags;
	}

}
