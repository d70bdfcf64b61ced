/*
 * Links a Facebook account to the logged-in user by sending the Facebook token and id, and can
 * also ask for friend recommendations. The getFollowFriends flag is read twice: when execute
 * builds the body, where it adds recommendFriends, and when parseResponse decides whether to read
 * recommendedUsers and recommendationType. With the flag off, parsing does nothing, and getFriends
 * and getRecommendationType stay null.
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

public class LinkFbService extends AbstractService {
	String token;
	String id;
	/**
	 * Defaults to false, so no recommendations are requested or parsed unless
	 * setGetFollowFriends(true) is called first.
	 */
	boolean getFollowFriends;
	ArrayList<User> friends;
	FriendRecommendationType recommendationType;

	public LinkFbService(Context applicationContext, String token, String id) {
		super(applicationContext);
		this.token = token;
		this.id = id;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {

		GetUserActivitiesInterface linkfbcall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		linkfbcall.linkFb(loggedInUser, addParamsRestClient(), callback);
	}

	/**
	 * Body shape: {"user":{"facebook":{"token":...,"id":...}}}, plus "recommendFriends":true only
	 * when the flag is set.
	 */
	protected String addParamsRestClient() {
		JSONObject paramsObject = new JSONObject();
		JSONObject userObject = new JSONObject();

		JSONObject fbObject = new JSONObject();
		try {

			fbObject.put("token", token);
			fbObject.put("id", id);
			userObject.put("facebook", fbObject);
			paramsObject.put("user", userObject);
			if (getFollowFriends)
				paramsObject.put("recommendFriends", true);

		} catch (JSONException e) {

		}

		return paramsObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		if (getFollowFriends)
			try {
				JSONObject responseData = jsonResponse.getData();
				JSONArray usersObject = responseData
						.optJSONArray("recommendedUsers");
				// friends is created only for a present, non-empty array; a missing or empty array
				// leaves it null rather than an empty list.
				if (usersObject != null) {
					if (usersObject.length() > 0) {
						friends = new ArrayList<>();
						for (int i = 0, len = usersObject.length(); i < len; i++) {
							JSONObject object = usersObject.getJSONObject(i);
							User user = JSONParser.parseUser(object);
							friends.add(user);
						}
					}
				}
				// optString yields "" when the key is absent, so fromString receives "" in that
				// case.
				String type = responseData.optString("recommendationType");
				recommendationType = FriendRecommendationType.fromString(type);
			} catch (Exception e) {

			}

	}

	/**
	 * Must be called before execute, because addParamsRestClient reads the flag while building the
	 * body and parseResponse reads it again later.
	 */
	public void setGetFollowFriends(boolean ret) {
		getFollowFriends = ret;
	}

	public ArrayList<User> getFriends() {
		return friends;
	}

	public FriendRecommendationType getRecommendationType() {
		return recommendationType;
	}
}
