/*
 * Logs in with a username and password and extracts the session data needed afterwards. execute
 * posts a body with the credentials plus device and version tags, and unlike the other calls it
 * sends no logged-in user id. parseResponse reads the user, email, optional Twitter handle and
 * Facebook link, the auth token and the notification count. Each of these values is exposed by a
 * getter after parsing.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAuthService extends AbstractService
{

    private User user;
    private String token;
    private String username;
    private String password;
    private String email;
    private String twitter;
    private String fbLink;
    /**
     * Read from notifications.count in the response; 0 until parsing succeeds.
     */
    private int notifications;

    public LoginAuthService(Context applicationContext, String username, String password)
    {
        super(applicationContext);
        this.username = username;
        this.password = password;
    }

    @Override
    protected void getResponseObject(String response)
    {
        jsonResponse = new JSONResponse(response);
    }

    public void execute()
    {

        GetUserActivitiesInterface logincall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);

        logincall.login(addParamsRestClient(), callback);

    }

    /**
     * Body shape: {"user":{"username":...,"password":...},"device":"android","version":...}.
     */
    protected String addParamsRestClient()
    {
        JSONObject data = new JSONObject();
        JSONObject userData = new JSONObject();
        try
        {

            userData.put("username", username);
            userData.put("password", password);
            data.put("user", userData);
            data.put("device", "android");
            data.put("version", "3.2.1");

        } catch (JSONException e)
        {
        }

        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException
    {
        JSONObject responseData = jsonResponse.getData();
        JSONObject userResult = responseData.getJSONObject("user");
        user = JSONParser.parseUser(userResult);
        // The email is required, and a missing key throws before the token is read, leaving token
        // null.
        email = userResult.getString("email");
        // Gives "" when "twitter" is absent, while fbLink below stays null when "fb" is absent, so
        // callers see different empty forms.
        twitter=userResult.optString("twitter");
        JSONObject fbObject= userResult.optJSONObject("fb");
        // An "fb" object without a "link" key throws here and aborts the parse before the token is
        // read.
        if(fbObject!=null)
            fbLink=fbObject.getString("link");
        token = responseData.getString("token");
        // The count is nested inside a "notifications" object, and a missing object or key throws
        // JSONException.
        notifications = responseData.getJSONObject("notifications").getInt("count");
    }

    public User getUser()
    {
        return user;
    }

    public String getToken()
    {
        return token;
    }

    public String getEmail()
    {
        return email;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFbLink() {
        return fbLink;
    }

    public int getNotifications()
    {
        return notifications;
    }

}
