/*
 * Links a Twitter account to the logged-in user by sending its token, token secret, account id and
 * screen name, and can request friend recommendations in the same call. setGetFollowFriends must
 * be called before execute: the flag shapes the body built by addParamsRestClient and also gates
 * parseResponse. execute posts through linkTwitter with loggedInUser and the inherited callback.
 * parseResponse fills the list and type returned by getFriends and getRecommendationType.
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

public class LinkTwitterService extends AbstractService {

    /**
     * False unless set. It is read when the body is built and again when the reply is parsed, so
     * it must not change between execute and the reply.
     */
    boolean getFollowFriends;
    FriendRecommendationType recommendationType;
    String token;
    String secret;
    String id;
    String username;
    ArrayList<User> friends;


    public LinkTwitterService(Context applicationContext, String twitterToken, String twitterSecret,
                              String twitterId, String screenName) {
        super(applicationContext);
        this.token = twitterToken;
        this.secret = twitterSecret;
        this.id = twitterId;
        this.username = screenName;
    }

    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }


    public void execute() {

        GetUserActivitiesInterface linkTwittercall = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);
        linkTwittercall.linkTwitter(loggedInUser, addParamsRestClient(), callback);

    }

    /**
     * Body shape: {"user":{"twitter":{"token":…,"token_secret":…,"id":…,"username":…}}}, with a
     * top-level "recommendFriends":true added only when getFollowFriends is set. A null credential
     * field is omitted by JSONObject.put rather than sent as null.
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

        // Nothing is parsed when recommendations were not requested, so friends and
        // recommendationType stay null.
        if (getFollowFriends) {
            // Any exception in this block is caught and ignored. If parseUser fails on the third
            // user, for example, friends keeps the first two and recommendationType is not
            // updated.
            try {
                JSONObject data = jsonResponse.getData();
                JSONArray usersObject = data.optJSONArray("recommendedUsers");

                // A missing or empty recommendedUsers array leaves friends null, not an empty
                // list, so callers must check for null.
                if (usersObject != null && usersObject.length() > 0) {
                    friends = new ArrayList<User>();
                    int len = usersObject.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = usersObject.getJSONObject(i);
                        User user = JSONParser.parseUser(object);
                        friends.add(user);
                    }
                }

                // The type is decoded even when no users were returned.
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
