/*
 * Checks the current user with the server and exposes the user, social links and notification
 * count from the reply. execute sends a body holding only a fixed version string; parseResponse
 * reads the user object through JSONParser.parseUser, then the twitter handle, the optional fb
 * link and the notifications count, so the getters return null or 0 until a reply is parsed.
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

public class UserCheckService extends AbstractService
{
	private User user;
	private String twitterHandle;
	private String fbLink;
	private int notifications;
	public UserCheckService(Context applicationContext)
	{
		super(applicationContext);
	}

	@Override
	protected void getResponseObject(String response){
		jsonResponse = new JSONResponse(response);
	}

	public void execute(){
		GetUserActivitiesInterface userCheckcall = ServiceGenerator.createService(
			GetUserActivitiesInterface.class, context);
		userCheckcall.userCheck( addParamsRestClient(), callback);
	}

	protected String addParamsRestClient()
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("version", "3.2.1");
		}
		catch (JSONException e)
		{
		}

		return data.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException
	{
		JSONObject responseData = jsonResponse.getData();
		JSONObject userResult = responseData.getJSONObject("user");
		user = JSONParser.parseUser(userResult);
		// optString gives an empty string when twitter is absent, while fbLink stays null with no
		// fb object; an fb object without a link throws JSONException.
		twitterHandle = userResult.optString("twitter");
		JSONObject fbObject = userResult.optJSONObject("fb");
		if (fbObject != null)
			fbLink = fbObject.getString("link");
		// notifications.count is required; if missing it throws after user and links have already
		// been set.
		JSONObject notificationsObject = responseData.getJSONObject("notifications");
		notifications = notificationsObject.getInt("count");
		
	}

	public User getUser()
	{
		return user;
	}
	
	public String getTwitter()
	{
		return twitterHandle;
	}

	public String getFbLink()
	{
		return fbLink;
	}
	public int getNotifications()
	{
		return notifications;
	}

}
