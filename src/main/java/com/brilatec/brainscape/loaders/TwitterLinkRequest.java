/*
 * Links a Twitter account to the current user and, when asked, reads back recommended users.
 * Callers may call setRecommendFriends before linkTwitter. That flag both adds recommendFriends to
 * the request body and decides whether parsePayload reads recommendations. The body carries the
 * token, token secret, Twitter id and username, and the reply is wrapped as an object response.
 * With the flag off, getRecommendedUsers and getRecommendationType return null.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.ListCategory;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterLinkRequest extends CachingLoader {


    String token;
    String tokenSecret;
    String twitterId;
    String username;

    boolean recommendFriends;
    ArrayList<Avatar> recommendedUsers;
    ListCategory recommendationType;

    /**
     * Set this before linkTwitter for it to change the body, and before the reply is parsed for
     * recommendations to be read.
     */
    public final void setRecommendFriends(boolean recommendFriends){
        this.recommendFriends = recommendFriends;
    }
    public final ArrayList<Avatar> getRecommendedUsers(){
        return this.recommendedUsers;
    }
    public final ListCategory getRecommendationType(){
        return this.recommendationType;
    }
    public TwitterLinkRequest(Context context,String token,String tokenSecret,String twitterId,String username) {
        super(context);
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.twitterId = twitterId;
        this.username = username;
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ObjectResponse(payloadString);
    }

    public final void linkTwitter() {
        GetUserActivitiesInterface getUserActivitiesInterface = BrilatecClient.createService(GetUserActivitiesInterface.class, context);
        getUserActivitiesInterface.linkTwitter(this.userId,buildTwitterBody(),callback);
    }

    /**
     * The body has the shape
     * {"user":{"twitter":{"token":...,"token_secret":...,"id":...,"username":...}}}, with
     * "recommendFriends":true added at the top level when requested.
     */
    private String buildTwitterBody(){
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject twitter = new JSONObject();
        try {
            twitter.put("token", token);
            twitter.put("token_secret",tokenSecret);
            twitter.put("id",twitterId);
            twitter.put("username",username);
            user.put("twitter",twitter);
            body.put("user",user);
            if(recommendFriends){
                body.put("recommendFriends", true);
            }
        } catch (JSONException e) { }
        return body.toString();
    }

    @Override
    protected final void parsePayload() {
        if(recommendFriends){
            // Every exception is caught, so a malformed reply leaves the recommendation fields
            // null or partly filled instead of failing the load.
            try {
                JSONObject object = this.payload.getObject();
                JSONArray matchesArray = object.optJSONArray("recommendedUsers");
                // An absent or empty array leaves recommendedUsers null rather than an empty list.
                if (matchesArray != null && matchesArray.length() > 0) {
                    this.recommendedUsers = new ArrayList<>();
                    for (int i = 0, length = matchesArray.length(); i < length; i++) {
                        Avatar avatar = JsonMapper.parseUser(matchesArray.getJSONObject(i));
                        this.recommendedUsers.add(avatar);
                    }
                }
                // A missing key gives an empty string, which goes to ListCategory.fromKey
                // unchanged.
                String recToken = object.optString("recommendationType");
                ListCategory listCategory = ListCategory.fromKey(recToken);
                this.recommendationType = listCategory;
            }catch(Exception ignored){}
        }
    }

}
