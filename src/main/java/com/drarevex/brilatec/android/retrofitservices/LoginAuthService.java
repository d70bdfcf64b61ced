/*
 * Logs a user in with a username and password and keeps the session details from the reply.
 * execute posts the body from addParamsRestClient through login with the inherited callback and
 * does not pass loggedInUser. parseResponse then reads the user, email, optional twitter and
 * Facebook link, the token and the notification count. Each is returned by its own getter and
 * stays unset until a reply has been parsed.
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

public class LoginAuthService extends AbstractService {

    private String email;
    private String fbLink;
    private String twitter;
    private String token;
    private User user;
    private String username;
    private String password;
    private int notifications;

    public LoginAuthService(Context applicationContext,
                 String userName, String pass) {
        super(applicationContext);
        username = userName;
        password = pass;
    }

    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }

    public void execute() {
        GetUserActivitiesInterface logincall = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);
        logincall.login(addParamsRestClient(), callback);
    }

    /**
     * Body shape: {"user":{"username":…,"password":…},"device":"android","version":…}. The device
     * and version values are fixed in code, so only the credentials change from call to call.
     */
    protected String addParamsRestClient() {

        JSONObject data = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {

            userObject.put("username", username);
            userObject.put("password", password);
            data.put("user", userObject);
            data.put("device", "android");
            data.put("version", "3.2.2");

        } catch (JSONException e) {
        }

        return data.toString();

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException{

        // Fields are assigned in turn. If a later required key such as token or
        // notifications.count is missing, JSONException leaves the earlier fields set from this
        // reply and the later ones from any previous reply.
        JSONObject data = jsonResponse.getData();
        JSONObject userObject = data.getJSONObject("user");
        user = JSONParser.parseUser(userObject);
        email = userObject.getString("email");
        // twitter and fb are optional: twitter comes from optString, and fbLink is assigned only
        // when an fb object exists. link is required inside that object.
        twitter = userObject.optString("twitter");
        JSONObject fbObject = userObject.optJSONObject("fb");
        if (fbObject!=null) {
            fbLink = fbObject.getString("link");
        }
        token = data.getString("token");
        // The count sits under a notifications object in data, not under user.
        notifications = data.getJSONObject("notifications").getInt("count");


    }


    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFbLink() {
        return fbLink;
    }

    public int getNotifications() {
        return notifications;
    }
}
