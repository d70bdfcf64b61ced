/*
 * Links a Twitter account to the logged-in user and can also collect friend recommendations. The
 * token, secret, id and username go into a body nested as user.twitter, with the secret sent under
 * "token_secret". When setGetFollowFriends(true) is called before execute, the body adds
 * recommendFriends, and parseResponse fills the recommended users and the recommendation type.
 * Otherwise parsing does nothing, and getFriends and getRecommendationType return null.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.FriendRecommendationType;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkTwitterService extends AbstractService {
	String token;
	String secret;
	String id;
	String username;

	/**
	 * Read both by addParamsRestClient and by parseResponse, so it must be set before execute and
	 * kept until the reply is parsed.
	 */
	boolean getFollowFriends;
	ArrayList<User> friends;
	FriendRecommendationType recommendationType;

	public LinkTwitterService(Context applicationContext, String token, String secret, String id, String username) {
		super(applicationContext);
		this.token = token;
		this.secret = secret;
		this.id = id;
		this.username = username;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute(){

		GetUserActivitiesInterface linkTwittercall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
		linkTwittercall.linkTwitter(loggedInUser,
						addParamsRestClient(),
						callback);



	}

	/**
	 * Produces {"user":{"twitter":{"token","token_secret","id","username"}}}, plus
	 * "recommendFriends":true only when friends were requested.
	 */
	protected String addParamsRestClient() {
		JSONObject dataObject = new JSONObject();
		JSONObject twitterObject = new JSONObject();
		JSONObject credentialsObject = new JSONObject();
		try {

			credentialsObject.put("token", token);
			credentialsObject.put("token_secret", secret);
			credentialsObject.put("id", id);
			credentialsObject.put("username", username);
			twitterObject.put("twitter", credentialsObject);
			dataObject.put("user", twitterObject);
			if (getFollowFriends) {
				dataObject.put("recommendFriends", true);
			}
		} catch (JSONException e) {

		}
		return dataObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		if (getFollowFriends) {
			// Every exception inside is swallowed, so a bad reply leaves friends and
			// recommendationType partly or wholly unset, with no error reported.
			try {
				JSONObject responseData = jsonResponse.getData();
				JSONArray usersObject = responseData
								.optJSONArray("recommendedUsers");
				// A missing or empty "recommendedUsers" array leaves friends null rather than an
				// empty list.
				if (usersObject != null && usersObject.length() > 0) {
					friends = new ArrayList<User>();
					int len = usersObject.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = usersObject.getJSONObject(i);

						User user = JSONParser.parseUser(object);

						friends.add(user);

					}

				}
				// A missing key gives an empty string, which fromString then maps.
				String type = responseData
								.optString("recommendationType");
				recommendationType = FriendRecommendationType
								.fromString(type);

			} catch (Exception e) {

			}

		}

	}

	public void setGetFollowFriends(boolean getFollowFriends) {
		this.getFollowFriends = getFollowFriends;
	}


	public ArrayList<User> getFriends() {
		return friends;
	}

	public FriendRecommendationType getRecommendationType() {
		return recommendationType;
	}
}
