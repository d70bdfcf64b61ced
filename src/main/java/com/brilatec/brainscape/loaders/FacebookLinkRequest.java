/*
 * Links a Facebook account to the current user by sending the access token and Facebook id. When
 * recommendFriends is true it also reads recommended users from the reply. linkFacebook builds the
 * body and sends it with the inherited callback. The reply is wrapped as an object response for
 * parsePayload. When recommendFriends is false, parsePayload reads nothing and the recommendation
 * fields stay null.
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

public final class FacebookLinkRequest extends CachingLoader {


    String token;
    String facebookId;

    /**
     * When true, adds recommendFriends:true to the body and turns on parsing of recommendations.
     * It is false by default.
     */
    boolean recommendFriends;

    ArrayList<Avatar> recommendedUsers;
    ListCategory recommendationType;

    public FacebookLinkRequest(Context context,String token,String facebookId) {
        super(context);
        this.token = token;
        this.facebookId = facebookId;
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ObjectResponse(payloadString);
    }

    public final void linkFacebook() {
        GetUserActivitiesInterface getUserActivitiesInterface = BrilatecClient.createService(GetUserActivitiesInterface.class, context);
        getUserActivitiesInterface.linkFb(this.userId,buildFacebookBody(),callback);
    }

    /**
     * The body has the shape {"user":{"facebook":{"token":...,"id":...}}}, with
     * "recommendFriends":true added at the top level when requested.
     */
    private String buildFacebookBody(){
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        JSONObject fb = new JSONObject();
        try {
            fb.put("token", token);
            fb.put("id",facebookId);
            user.put("facebook",fb);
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
                // optString gives an empty string when the key is missing, and that string goes to
                // ListCategory.fromKey unchanged.
                String recToken = object.optString("recommendationType");
                ListCategory listCategory = ListCategory.fromKey(recToken);
                this.recommendationType = listCategory;
            }catch(Exception ignored){}
        }
    }

}
