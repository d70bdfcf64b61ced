/*
 * Unfollows a user on behalf of the logged-in user. execute passes loggedInUser from the base
 * class and the target's identifier. The reply is wrapped as a JSONResponse, but parseResponse
 * reads nothing from it.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class UnFollowService extends AbstractService {

    /**
     * Identifier of the user to stop following.
     */
    String followUser;

    public UnFollowService(Context context, String followUser) {
        super(context);
        this.followUser = followUser;
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException { }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface unfollowcall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        unfollowcall.unfollow(loggedInUser, followUser, callback);
    }

}
