/*
 * Links a Facebook account to the current user and can collect recommended users from the reply.
 * linkFacebook posts the JSON body from buildLinkJson together with the inherited token. The
 * "recommendFriends" key in the body and the parsing of recommendedUsers and recommendationType
 * both depend on the recommendFriends field being true; when it is false the response is accepted
 * without being read.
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

public final class FacebookLinkRequest extends CacheableRequest {
    String facebookToken;
    String facebookId;
    ArrayList<User> recommendedUsers;
    boolean recommendFriends;
    SuggestionType recommendationType;

    public FacebookLinkRequest(Context context, String facebookToken, String facebookId) {
        super(context);
        this.facebookToken = facebookToken;
        this.facebookId = facebookId;
    }

    @Override
    protected final void createParser(String responseBody) {
        this.parser = new ObjectResponse(responseBody);
    }

    public final void linkFacebook() {
        MainApiFactory.createService(GetUserActivitiesInterface.class, context)
                .linkFb(token, buildLinkJson(), callback);
    }

    /**
     * The body has the shape {"user":{"facebook":{"token":..,"id":..}}}, plus
     * "recommendFriends":true when the flag is set; JSONObject.put with a null value removes the
     * key, so a null token or id is left out.
     */
    private String buildLinkJson() {
        JSONObject json = new JSONObject();
        JSONObject userObject = new JSONObject();
        JSONObject facebook = new JSONObject();
        try {
            facebook.put("token", facebookToken);
            facebook.put("id", facebookId);
            userObject.put("facebook", facebook);
            json.put("user", userObject);
            if (recommendFriends) {
                json.put("recommendFriends", recommendFriends);
            }
        } catch (JSONException e) {
        }
        return json.toString();
    }

    @Override
    protected final void parseResponse() {
        if (recommendFriends) {
            try {
                JSONObject object = parser.getObject();
                JSONArray data = object.optJSONArray("recommendedUsers");
                // recommendedUsers stays null when the array is missing or empty, not an empty
                // list.
                if (data != null && data.length() > 0) {
                    recommendedUsers = new ArrayList<>();
                    for (int i = 0, length = data.length(); i < length; i++) {
                        JSONObject userObject = data.getJSONObject(i);
                        User user = JsonParser.parseUser(userObject);
                        recommendedUsers.add(user);
                    }
                }
                // If any step throws, the catch below ends parsing without rethrowing, so
                // recommendedUsers may be partly filled and recommendationType left unset.
                recommendationType = SuggestionType.fromCode(object.optString("recommendationType"));
            } catch (Exception ex) {
            }

        }
    }
}
