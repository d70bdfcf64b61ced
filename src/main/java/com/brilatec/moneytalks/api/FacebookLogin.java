/*
 * Logs in with a Facebook id and access token, and exposes the account details the server returns.
 * execute posts {"user":{"fbId":..,"fbToken":..},"device":"android","version":"1.0"}.
 * parseResponse then fills every field the getters return, so they stay null, false or 0 until a
 * reply has been parsed.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookLogin extends CacheableRequest
{
	private String fbId, fbToken;

	private User facebookUser;
	private boolean isNew;
	private String email;
	private String userToken;
	private int notificationCount;
	private String facebookLink, twitterHandle;

	public FacebookLogin(Context context, String fbId, String fbToken)
	{
		super(context);
		this.fbId = fbId;
		this.fbToken = fbToken;
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetUserActivitiesInterface gInterface = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
		gInterface.facebooklogin(buildFacebookLoginJson(), callback);
	}

	private String buildFacebookLoginJson()
	{
		JSONObject jsonBody = new JSONObject();
		JSONObject rootJsonBody = new JSONObject();
		try
		{
			jsonBody.put("fbId", fbId);
			jsonBody.put("fbToken", fbToken);

			rootJsonBody.put("user", jsonBody);
			rootJsonBody.put("device", "android");
			rootJsonBody.put("version", "1.0");

		}
		catch (JSONException e)
		{
		}

		return rootJsonBody.toString();
	}

	@Override
	protected final void parseResponse() throws JSONException
	{
		// email, token and notifications.count are required and throw JSONException when missing.
		// isNew and twitter are optional: isNew defaults to false and the twitter handle to an
		// empty string.
		JSONObject object = parser.getObject();

		JSONObject userObject = object.getJSONObject("user");
		facebookUser = JsonParser.parseUser(userObject);
		isNew = userObject.optBoolean("isNew");
		email = userObject.getString("email");
		twitterHandle = userObject.optString("twitter");
		// facebookLink stays null when there is no fb object, but once the object is present its
		// link key is required.
		JSONObject facebookObject = userObject.optJSONObject("fb");
		if (facebookObject != null)
		{
			facebookLink = facebookObject.getString("link");
		}
		// The session token comes from the root of the reply, not from the user object.
		this.userToken = object.getString("token");
		JSONObject notificationObject = object.getJSONObject("notifications");
		notificationCount = notificationObject.getInt("count");

	}

	/**
	 * @return the user
	 */
	public final User getFacebookUser()
	{
		return facebookUser;
	}

	public final boolean isNew()
	{
		return isNew;
	}

	public final String getToken()
	{
		return userToken;
	}

	public final String getEmail()
	{
		return email;
	}

	public final int getNotificationCount()
	{
		return notificationCount;
	}

	public final String getFacebookLink()
	{
		return facebookLink;
	}

	public final String getTwitterHandle()
	{
		return twitterHandle;
	}

}
