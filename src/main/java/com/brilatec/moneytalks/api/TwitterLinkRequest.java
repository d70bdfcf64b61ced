/*
 * Links a Twitter account to the current user and can ask for friend recommendations in the same
 * call. setRecommendFriends must be called before execute, since the flag decides both whether the
 * body asks for recommendations and whether parseResponse looks for them. The parsed users and
 * their SuggestionType stay null when not requested or not returned.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.SuggestionType;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterLinkRequest extends CacheableRequest{

    String twitterToken;
    String twitterTokenSecret;
    String twitterUserId;
    String twitterUsername;
    String verifier;
    boolean recommendFriends;
    ArrayList<User> recommendedUsers;
    SuggestionType recommendationType;

    public TwitterLinkRequest(Context context, String twitterToken, String twitterTokenSecret, String twitterUserId, String twitterUsername) {
        super(context);
        this.twitterToken = twitterToken;
        this.twitterTokenSecret = twitterTokenSecret;
        this.twitterUserId = twitterUserId;
        this.twitterUsername = twitterUsername;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);

    }

    public final void execute() {
        GetUserActivitiesInterface rs = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
        rs.linkTwitter(token, buildRequestBody(), callback);
    }

    /**
     * With the flag set, the body is
     * {"user":{"twitter":{"token":..,"token_secret":..,"id":..,"username":..}},"recommendFriends":true};
     * otherwise the last key is absent rather than false, and null credentials drop their keys.
     */
    private String buildRequestBody() {
        JSONObject out = new JSONObject();
        JSONObject userBody = new JSONObject();
        JSONObject twitterObject = new JSONObject();
        try {
            twitterObject.put("token", twitterToken);
            twitterObject.put("token_secret", twitterTokenSecret);
            twitterObject.put("id", twitterUserId);
            twitterObject.put("username", twitterUsername);
            userBody.put("twitter", twitterObject);

            out.put("user", userBody);
            if (recommendFriends)
                out.put("recommendFriends", true);
        } catch (JSONException e) {
        }

        return out.toString();
    }

    @Override
    protected final void parseResponse(){
        // Without the flag the reply is never read, so both getters return null even if the server
        // sent recommendations.
        if (recommendFriends) {
            try {
                JSONObject response = parser.getObject();
                JSONArray rusers = response.optJSONArray("recommendedUsers");

                // A missing or empty array leaves recommendedUsers null rather than empty, so
                // callers must handle null.
                if (rusers != null && rusers.length() > 0) {
                    recommendedUsers = new ArrayList<>();
                    int len = rusers.length();
                    for (int i = 0; i < len; i++) {
                        User user = JsonParser.parseUser(rusers.getJSONObject(i));
                        recommendedUsers.add(user);
                    }
                }

                // Reached only if the loop finished; any earlier exception skips it, and the empty
                // catch drops the error so the callback sees a normal parse.
                recommendationType = SuggestionType.fromCode(response.optString("recommendationType"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * The OAuth verifier that Twitter's callback returned. It is kept apart from the inherited user
     * token, which authorizes this request; the body doesn't carry it.
     */
    public final void setToken(String token) {
        this.verifier = token;
    }

    public final void setRecommendFriends(boolean recommendFriends) {
        this.recommendFriends = recommendFriends;
    }

    public final ArrayList<User> getRecommendedUsers() {
        return recommendedUsers;
    }

    public final SuggestionType getRecommendationType() {
        return recommendationType;
    }
}
