/*
 * Logs a user in by sending the username and password, with a fixed device and version tag, to the
 * login call. It then reads the user profile, session token, social handles and unread
 * notification count from the reply. execute builds the body through addParamsRestClient and
 * passes the inherited callback. getResponseObject wraps the raw reply, and parseResponse reads
 * that wrapper, so parsing works only after the wrapper exists. Results live in fields, and the
 * getters return null or zero until a parse succeeds.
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

public class LoginAuthService extends AbstractService {

    private String username, password;
    private User user;
    private String email;
    private String twitter;
    private String fbLink;
    private String token;
    private int notifications;
    public LoginAuthService(Context applicationContext
             ,String username , String password) {
        super(applicationContext);
        this.username = username;
        this.password = password;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetUserActivitiesInterface logincall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);

        logincall.login(   addParamsRestClient(), callback);


    }

    /**
     * Builds {"user":{"username":..,"password":..},"device":"android","version":"3.2.1"}. A null
     * username or password leaves that key out, because JSONObject.put drops null values.
     */
    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {

            userObject.put("username",username);
            userObject.put("password",password);
            data.put("user", userObject);
            data.put("device", "android");
            data.put("version", "3.2.1");

        } catch (JSONException e) {  }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException  {
        JSONObject responseData = jsonResponse.getData();
        JSONObject userResult = responseData.getJSONObject("user");
        user = JSONParser.parseUser(userResult);
        // email is required, so getString throws when it is missing, and parsing stops with user
        // already set.
        email = userResult.getString("email");
        // optString returns an empty string when the user has no twitter entry.
        twitter = userResult.optString("twitter");
        JSONObject fbObject = userResult.optJSONObject("fb");
        // fbLink stays null when there is no fb object, but an fb object without a link throws.
        if(fbObject!=null)
             fbLink = fbObject.getString("link");
        token = responseData.getString("token");
        // notifications must be an object holding a count; if it is missing, the exception comes
        // after user, email, handles and token are already stored.
        notifications = responseData.getJSONObject("notifications").getInt("count");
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
