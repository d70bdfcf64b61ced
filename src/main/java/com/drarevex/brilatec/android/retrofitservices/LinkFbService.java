/*
 * Links a Facebook account to the logged-in user and can request friend recommendations in the
 * same call. setGetFollowFriends must be called before execute, because the flag is read both when
 * addParamsRestClient builds the body and when parseResponse decides whether to read the reply.
 * execute posts the body through linkFb with loggedInUser and the inherited callback.
 * parseResponse then fills the recommended users and recommendation type returned by getFriends
 * and getRecommendationType.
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

public class LinkFbService extends AbstractService {

    String token;
    String id;
    /**
     * False unless set. Changing it between execute and the reply makes the request and the
     * parsing disagree.
     */
    boolean getFollowFriends;
    ArrayList<User> friends;
    FriendRecommendationType recommendationType;


    public LinkFbService(Context applicationContext, String fbToken, String fbId) {
        super(applicationContext);
        token = fbToken;
        id = fbId;
    }

    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }

    public void execute() {
        GetUserActivitiesInterface linkfbcall = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);
        linkfbcall.linkFb(loggedInUser, addParamsRestClient(), callback);
    }

    /**
     * Produces {"user":{"facebook":{"token":…,"id":…}}}, plus a top-level "recommendFriends":true
     * when getFollowFriends is set. A JSONException is caught, and the object built so far is
     * returned.
     */
    protected String addParamsRestClient() {

        JSONObject dataObject = new JSONObject();
        JSONObject fbObject = new JSONObject();
        JSONObject credentialsObject = new JSONObject();
        try {
            credentialsObject.put("token", token);
            credentialsObject.put("id", id);
            fbObject.put("facebook", credentialsObject);
            dataObject.put("user", fbObject);

            if (getFollowFriends) {
                dataObject.put("recommendFriends", true);
            }


        } catch (JSONException e) {
        }

        return dataObject.toString();

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // Without the flag nothing is read, so getFriends and getRecommendationType stay null.
        if (getFollowFriends) {
            // Any exception in this block is caught and ignored. If parseUser fails on the third
            // user, for example, friends keeps the first two and recommendationType is not
            // updated.
            try {
                JSONObject data = jsonResponse.getData();
                JSONArray usersObject = data.optJSONArray("recommendedUsers");

                // optJSONArray gives null for a missing key. A missing or empty recommendedUsers
                // array therefore leaves friends null rather than empty.
                if (usersObject != null && usersObject.length() > 0) {
                    friends = new ArrayList<User>();
                    int len = usersObject.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = usersObject.getJSONObject(i);
                        User user = JSONParser.parseUser(object);
                        friends.add(user);
                    }
                }
                // The type is decoded whether or not any users came back.
                String type = data.optString("recommendationType");
                recommendationType = FriendRecommendationType.fromString(type);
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

    public FriendRecommendationType getRecommendationType(){
        return recommendationType;
    }


}
