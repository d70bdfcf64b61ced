/*
 * Links a Twitter account to the logged-in user by posting its token, token secret, id and
 * username, and can also ask for friend recommendations in the same request. setGetFollowFriends
 * must be called before execute, because that flag adds "recommendFriends" to the body and also
 * decides whether parseResponse reads "recommendedUsers" and "recommendationType". getFriends and
 * getRecommendationType return null unless the flag was set and the response was parsed.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.FriendRecommendationType;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkTwitterService extends AbstractService{
    String token;
    String id;
    String username;
    String secret;
    /**
     * Defaults to false, so recommendations are neither requested nor parsed unless
     * setGetFollowFriends(true) is called first.
     */
    boolean getFollowFriends;
    ArrayList<User> friends;
    FriendRecommendationType recommendationType;

    /**
     * Takes its arguments in the order token, secret, id, username; all four are Strings, so the
     * compiler cannot catch a swapped pair.
     */
    public LinkTwitterService(Context applicationContext, String token, String secret ,String id, String username) {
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

    public void execute() {
        GetUserActivitiesInterface linkTwittercall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        linkTwittercall.linkTwitter(loggedInUser ,addParamsRestClient(), callback);
    }

    /**
     * Builds {"user":{"twitter":{"token":...,"token_secret":...,"id":...,"username":...}}} and
     * adds "recommendFriends":true only when the flag is set. When the flag is false, the key is
     * left out rather than sent as false.
     */
    protected String addParamsRestClient(){
        JSONObject dataObject = new JSONObject();
        JSONObject twitterObject = new JSONObject();
        JSONObject credentialsObject = new JSONObject();
        try {
            credentialsObject.put("token",token);
            credentialsObject.put("token_secret",secret);
            credentialsObject.put("id",id);
            credentialsObject.put("username",username);
            twitterObject.put("twitter",credentialsObject);
            dataObject.put("user",twitterObject);
            if(getFollowFriends)
                dataObject.put("recommendFriends",true);
        }catch (JSONException e){

        }
        return dataObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // When the flag is false, the response body is not read at all, so friends and
        // recommendationType stay null.
        if(getFollowFriends){
            // Any exception inside this block is caught and dropped. For example, if the second
            // user fails to parse, friends holds only the first user and recommendationType is not
            // set.
            try{
                JSONObject responseData = jsonResponse.getData();
                JSONArray usersObject = responseData.optJSONArray("recommendedUsers");
                // An absent or empty array leaves friends null rather than an empty list.
                if(usersObject!=null && usersObject.length()>0){
                    friends = new ArrayList<>();
                    int len = usersObject.length();
                    for(int i =0 ; i< len; i++){
                        JSONObject object = usersObject.getJSONObject(i);
                        User user = JSONParser.parseUser(object);
                        friends.add(user);
                    }
                }
                // optString returns "" when "recommendationType" is absent, and that empty string
                // is then passed to fromString.
                String type = responseData.optString("recommendationType");
                recommendationType= FriendRecommendationType.fromString(type);
            }catch (Exception e){}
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
