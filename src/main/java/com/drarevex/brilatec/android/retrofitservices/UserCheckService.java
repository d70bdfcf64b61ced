/*
 * Confirms the current user with the server by sending the app version. It reads back the user's
 * profile, Twitter handle, Facebook link and notification count. execute posts the body from
 * addParamsRestClient, and parseResponse fills the fields that the getters return.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckService extends AbstractService{

    private User user;
    private String twitterHandle;
    private String fbLink;
    private int notifications;

    public UserCheckService(Context context) {
        super(context);

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface userCheckcall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);
        userCheckcall.userCheck(addParamsRestClient(), callback);
    }

    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        try {
            // The same version string that SignupService sends.
            data.put("version", "3.2.2");

        } catch (JSONException e) {
        }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        JSONObject userResult = responseData.getJSONObject("user");
        user = JSONParser.parseUser(userResult);

        // optString yields an empty string rather than null when twitter is absent.
        twitterHandle = userResult.optString("twitter");
        // The fb object is optional and fbLink stays null without it. If fb is present but has no
        // link, getString throws.
        JSONObject fbObject = userResult.optJSONObject("fb");
        if (fbObject != null) {
            fbLink = fbObject.getString("link");
        }

        // notifications.count is required. If it is missing, a JSONException is thrown after user
        // and twitterHandle have already been set.
        notifications = responseData.getJSONObject("notifications").getInt("count");
    }

    public User getUser() {
        return user;
    }

    public String getTwitter() {
        return twitterHandle;
    }

    public String getFbLink() {
        return fbLink;
    }

    public int getNotifications(){return notifications;}

}
