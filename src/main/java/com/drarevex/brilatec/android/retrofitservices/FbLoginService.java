/*
 * Logs a user in with a Facebook id and access token, then keeps the session data the server
 * returns. execute posts the body from addParamsRestClient, which wraps the two credentials under
 * user and adds fixed device and version strings. parseResponse reads the returned user, email,
 * optional twitter handle and profile link, the session token and the notification count into
 * fields. The getters return null, false or zero until parseResponse has run.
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

public class FbLoginService extends AbstractService {
    private User user;
    private String email;
    private int notifications;
    private String fbId;
    private String fbToken;
    private boolean isNew;
    private String token;
    private String fbLink;
    private String twitter;

    @Override
    protected void getResponseObject(String response) {
        jsonResponse= new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface logincall= ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        logincall.facebooklogin(addParamsRestClient(),callback);
    }

    /**
     * Produces {"user":{"fbId":...,"fbToken":...},"device":"android","version":...}. A null
     * credential is dropped from the object by org.json's put.
     */
    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("fbId", fbId);
            userObject.put("fbToken", fbToken);
            data.put("user",userObject);
            data.put("device", "android");
            data.put("version", "3.2.2");
        }
        catch (JSONException e) {

        }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // The user object, its email, the token and notifications.count are read with get* and
        // throw if missing. isNew and twitter use opt*, so they fall back to false and "" instead.
        JSONObject responseData=jsonResponse.getData();
        JSONObject userResult=responseData.getJSONObject("user");
        user= JSONParser.parseUser(userResult);
        isNew=userResult.optBoolean("isNew");
        email=userResult.getString("email");
        twitter=userResult.optString("twitter");
        JSONObject fbObject=userResult.optJSONObject("fb");
        // fbLink is assigned only when an fb object is present; otherwise it keeps its previous
        // value, which is null on a new instance.
        if(fbObject!=null) {
            fbLink = fbObject.getString("link");
        }
        token=responseData.getString("token");
        notifications=responseData.getJSONObject("notifications").getInt("count");
    }

    /**
     * The credentials are only read later, when execute builds the request body.
     */
    public FbLoginService(Context context, String fbId, String fbToken) {
        super(context);
        this.fbId=fbId;
        this.fbToken=fbToken;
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
