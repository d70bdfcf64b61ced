/*
 * Asks the server for selected fields of the signed-in user's profile and keeps the parsed values
 * for its getters. The request body lists the wanted field names, and parseResponse reads those
 * same names back from the user object. The getters return null until a reply has been parsed.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetProfile extends CacheableRequest
{

	private String bio;
	private String email;
	String title, company;
	String phone;
	ArrayList<String> tags;

	public GetProfile(Context context)
	{
		super(context);
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetUserActivitiesInterface gInterface = MainApiFactory.createService(GetUserActivitiesInterface.class, context);

		gInterface.updateProfile(token, buildProfileFieldsJson(), callback);
	}

	/**
	 * Builds {"query":{"fields":["email","bio","title","company","phone","tags"]}}; it is static
	 * because it uses no request state.
	 */
	private static String buildProfileFieldsJson()
	{
		JSONObject jsonObjectBody = new JSONObject();
		JSONArray jsonArrayBody = new JSONArray();
		JSONObject jsonObjectRootBody = new JSONObject();
		jsonArrayBody.put("email");
		jsonArrayBody.put("bio");
		jsonArrayBody.put("title");
		jsonArrayBody.put("company");
		jsonArrayBody.put("phone");
		jsonArrayBody.put("tags");
		try
		{
			jsonObjectBody.put("fields", jsonArrayBody);
			jsonObjectRootBody.put("query", jsonObjectBody);
		}
		catch (JSONException e)
		{

		}
		return jsonObjectRootBody.toString();
	}

	@Override
	protected final void parseResponse() throws JSONException
	{
		JSONObject rootObject = parser.getObject();
		JSONObject object = rootObject.getJSONObject("user");

		// email and bio are required and throw JSONException when missing, while title, company
		// and phone fall back to empty strings.
		email = object.getString("email");
		bio = object.getString("bio");
		title = object.optString("title");
		company = object.optString("company");
		JSONArray tagsObject = object.optJSONArray("tags");
		// After a parse, tags is always a list, empty when the array is missing, so getTags needs
		// no null check once parsing has succeeded.
		tags = new ArrayList<String>();
		if (tagsObject != null)
		{
			int length = tagsObject.length();
			for (int i = 0; i < length; i++)
			{
				String tmpName = tagsObject.getString(i);
				tags.add(tmpName);
			}
		}
		phone = object.optString("phone");
	}

	public final String getEmail()
	{
		return email;
	}

	public final String getBio()
	{
		return bio;
	}

	/**
	 * @return the title
	 */
	public final String getTitle()
	{
		return title;
	}

	/**
	 * @return the company
	 */
	public final String getCompany()
	{
		return company;
	}

	/**
	 * @return the phone
	 */
	public final String getPhone()
	{
		return phone;
	}

	/**
	 * @return the tags
	 */
	public final ArrayList<String> getTags()
	{
		return tags;
	};

}
