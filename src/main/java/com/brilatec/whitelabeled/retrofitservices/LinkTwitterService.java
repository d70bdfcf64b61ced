/*
 * Links a Twitter account to the logged-in user by sending its token, token secret, id and
 * username, and can also ask for friend recommendations. The getFollowFriends flag adds
 * recommendFriends to the body in execute. The same flag tells parseResponse to read
 * recommendedUsers and recommendationType. Without the flag, parsing does nothing, and getFriends
 * and getRecommendationType return null.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.FriendRecommendationType;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkTwitterService extends AbstractService {
	String username;
	String token;
	String secret;
	String id;
	/**
	 * Defaults to false, so recommendations are neither requested nor parsed unless it is set
	 * first.
	 */
	boolean getFollowFriends;
	ArrayList<User> friends;
	FriendRecommendationType recommendationType;
	public LinkTwitterService(Context applicationContext, String token,
			String secret, String id, String username) {
		super(applicationContext);
		this.token = token;
		this.secret=secret;
		this.id=id;
		this.username = username;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {

		GetUserActivitiesInterface linkTwittercall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		linkTwittercall.linkTwitter(loggedInUser, addParamsRestClient(),
				callback);
	}

	/**
	 * Body shape: {"user":{"twitter":{"token","token_secret","id","username"}}}, plus
	 * "recommendFriends":true only when the flag is set.
	 */
	protected String addParamsRestClient() {
		JSONObject paramsObject = new JSONObject();
		JSONObject userObject = new JSONObject();
		JSONObject twitterobject = new JSONObject();
		try {

			twitterobject.put("token", token);
			twitterobject.put("token_secret", secret);
			twitterobject.put("id", id);
			twitterobject.put("username", username);
			userObject.put("twitter", twitterobject);
			paramsObject.put("user", userObject);
			if (getFollowFriends)
				paramsObject.put("recommendFriends", true);
		} catch (JSONException e) {

		}

		return paramsObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// Exceptions raised while reading the recommendations are caught inside this block, so no
		// error from here reaches the caller and friends may be only partly filled.
		if(getFollowFriends)
			try{   JSONObject responseData = jsonResponse.getData();
			   JSONArray usersObject = responseData.optJSONArray("recommendedUsers");
			if (usersObject != null) {
				// An empty or missing recommendedUsers array leaves friends null, so callers must
				// check for null rather than for an empty list.
				if (usersObject.length() > 0) {
					friends = new ArrayList<>();
					for (int i = 0, len = usersObject.length(); i < len; i++) {
						JSONObject object = usersObject.getJSONObject(i);
						User user = JSONParser.parseUser(object);
						friends.add(user);
					}
				}
			}
			// A missing recommendationType key becomes "" before it is passed to fromString.
			String type = responseData.optString("recommendationType");
			recommendationType = FriendRecommendationType.fromString(type);
			}catch (Exception e){

			}

	}
	/**
	 * Must be set before execute, since the body is built from it at that point and parsing reads
	 * it again.
	 */
	public void setGetFollowFriends(boolean ret){
		getFollowFriends=ret;
	}
	public ArrayList<User> getFriends(){
		return friends;
	}
	public FriendRecommendationType getRecommendationType(){
		return recommendationType;
	}
}
