/*
 * Fetches the user record from the server's user check call, sending only a fixed version string.
 * From the reply it reads the user, social handles and unread notification count. execute builds
 * the body, and parseResponse reads the wrapper that getResponseObject made. The getters return
 * null or zero until that parse succeeds.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCheckService extends AbstractService {

    private User user;
    private String twitterHandle;
    private String fbLink;
    private int notifications;
    public UserCheckService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetUserActivitiesInterface userCheckcall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);

        userCheckcall.userCheck(   addParamsRestClient(), callback);


    }

    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();

        try {
            // The body is always {"version":"3.2.1"}; nothing about the user is sent in it.
            data.put("version", "3.2.1");

        } catch (JSONException e) {  }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException  {
        JSONObject responseData = jsonResponse.getData();
        JSONObject userResult = responseData.getJSONObject("user");
        user = JSONParser.parseUser(userResult);
        // twitter is optional and becomes an empty string when it is absent; fbLink stays null
        // without an fb object.
        twitterHandle = userResult.optString("twitter");
        JSONObject fbObject = userResult.optJSONObject("fb");
        if(fbObject!=null)
            fbLink = fbObject.getString("link");
        // notifications must be an object with a count, and if it is missing the exception comes
        // after the user and handles are already set.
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

    public int getNotifications() {
        return notifications;
    }
}
