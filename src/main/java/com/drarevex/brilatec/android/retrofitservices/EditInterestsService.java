/*
 * Sends the user's interest list and, when requested, asks the server for friend recommendations.
 * setGetFollowFriends must be called before execute, because the same flag adds recommendFriends
 * to the body and gates parsing. When the flag is set, parseResponse turns recommendedUsers into
 * User objects and reads recommendationType. Any error in that block is swallowed, so friends and
 * recommendationType may stay null or be partly filled.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.FriendRecommendationType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit User interests
 */
public class EditInterestsService   extends AbstractService   {

    String url ;

    /**
     * Must be non-null; addParamsRestClient iterates it without a check.
     */
    ArrayList<String> interests;
    boolean getFollowFriends;

    /**
     * Null unless recommendations were requested and at least one user came back.
     */
    ArrayList<User> friends;
    FriendRecommendationType recommendationType;

    public EditInterestsService(Context applicationContext,ArrayList<String> interests) {
        super(applicationContext);
        this.interests = interests;


    }

    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }


    public void execute() {
        GetUserActivitiesInterface editInterestscall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        editInterestscall.editInterests(loggedInUser, addParamsRestClient(), callback);

    }

    /**
     * For ["music","art"] with the flag set, the body is
     * {"user":{"interests":["music","art"]},"recommendFriends":true}.
     */
    protected String addParamsRestClient() {
        JSONArray interestArray = new JSONArray();
        JSONObject interestObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        for (String s : interests) {
            interestArray.put(s);
        }


        try {
            interestObject.put("interests", interestArray);

            dataObject.put("user", interestObject);
            if (getFollowFriends) {
                dataObject.put("recommendFriends", true);
            }


            return dataObject.toString();

        } catch (JSONException e) {

        }
        return dataObject.toString();

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // Without the flag the reply is not read at all.
        if (getFollowFriends ) {
            try {
                JSONObject responseData = jsonResponse.getData();
                // optJSONArray returns null when the key is missing or not an array, and the null
                // check skips the list.
                JSONArray usersObject = responseData.optJSONArray("recommendedUsers");
                
                if (usersObject != null && usersObject.length() > 0) {

                    friends = new ArrayList<User>();

                    User user;
                    int len = usersObject.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject object = usersObject.getJSONObject(i);

                        // If one user fails to parse, the catch below ends the loop: friends keeps
                        // the users before it and recommendationType is not set.
                        user = JSONParser.parseUser(object);

                        friends.add(user);

                    }
                }

                // optString yields an empty string when the key is absent, and that empty string
                // is what fromString receives.
                String type =responseData.optString("recommendationType");
                recommendationType = FriendRecommendationType.fromString(type);
            } catch (Exception skipParsing) {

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
