/*
 * Logs in with Facebook credentials. execute posts the Facebook id and token along with fixed
 * device and version fields. parseResponse pulls the user, session token, email, new-user flag,
 * links and notification count from the response, and the getters return them. The getters return
 * default values until parseResponse has run on a response that getResponseObject wrapped.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class FbLoginService extends AbstractService {
    private User user;
    private boolean isNew;
    private int notifications;
    private String token,email,fbId,fbToken,fbLink,twitter;
    public FbLoginService(Context applicationContext, String fbId, String fbToken) {
        super(applicationContext);
        this.fbId=fbId;
        this.fbToken=fbToken;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface logincall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);

        logincall.facebooklogin(addParamsRestClient(),callback);
    }

    /**
     * Body shape: {"user":{"fbId":..,"fbToken":..},"device":"android","version":"3.2.1"}; no
     * inherited user field is used here.
     */
    protected String addParamsRestClient() {
        JSONObject data=new JSONObject();
        JSONObject userObject=new JSONObject();
        try {

            userObject.put("fbId",fbId);
            userObject.put("fbToken",fbToken);

            data.put("user",userObject);
            data.put("device","android");
            data.put("version","3.2.1");

        } catch (JSONException e) {
        }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // email, token and notifications.count are required and throw JSONException when absent.
        // isNew defaults to false and twitter to an empty string.
        JSONObject dataObject=jsonResponse.getData();
        JSONObject userResult=dataObject.getJSONObject("user");
        user= JSONParser.parseUser(userResult);
        isNew=userResult.optBoolean("isNew");
        email=userResult.getString("email");
        twitter=userResult.optString("twitter");
        JSONObject fbObject=userResult.optJSONObject("fb");
        // fbLink stays null when the user object has no fb object.
        if(fbObject!=null){
            fbLink=fbObject.getString("link");
        }
        token=dataObject.getString("token");
        JSONObject notificationObject=dataObject.getJSONObject("notifications");
        notifications=notificationObject.getInt("count");

    }

    public User getUser() {
        return user;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public int getNotifications() {
        return notifications;
    }

    public String getFbLink() {
        return fbLink;
    }

    public String getTwitter() {
        return twitter;
    }
}
