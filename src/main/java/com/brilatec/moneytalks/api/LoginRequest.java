/*
 * Logs a user in with username and password and collects the account data the server returns.
 * execute sends a JSON body through MainApiFactory with the inherited callback. parseResponse
 * reads the parser set by createParser into the user, token, social links and notification count
 * that the getters expose; each returns null or 0 until a reply parses.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the 'login' API request.
 */
public final class LoginRequest extends CacheableRequest {

    private User user;
    private String email;
    private String username;
    private String password;
    private String userToken;
    private String facebookLink;
    private int notificationCount;
    private String twitterId;

    public LoginRequest(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);
    }

    public final void execute() {
        GetUserActivitiesInterface rs = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
        rs.login(buildLoginBody(), callback);
    }

    /**
     * Builds {"user":{"username":..,"password":..},"device":"android","version":"1.0"}; a null
     * username or password drops that key, since org.json removes a mapping put with null.
     */
    private String buildLoginBody() {
        JSONObject outerJsonObject = new JSONObject();
        JSONObject userJsonObject = new JSONObject();
        try {
            userJsonObject.put("username", username);
            userJsonObject.put("password", password);
            outerJsonObject.put("user", userJsonObject);
            outerJsonObject.put("device", "android");
            outerJsonObject.put("version", "1.0");
        } catch (JSONException e) {
        }
        return outerJsonObject.toString();
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONObject object = parser.getObject();
        // Fields are filled in order and an exception stops the rest: a reply lacking "token"
        // leaves user and email set but userToken null and notificationCount 0.
        JSONObject temp = object.getJSONObject("user");
        user = JsonParser.parseUser(temp);
        email = temp.getString("email");
        // optString gives an empty string rather than null when the user has no "twitter" key.
        twitterId = temp.optString("twitter");

        JSONObject fbObj = temp.optJSONObject("fb");
        if(fbObj != null) {
            // "fb" is optional, but once present it must carry "link", or getString throws and the
            // token and count are never read.
            facebookLink = fbObj.getString("link");
        }

        userToken = object.getString("token");
        notificationCount = object.getJSONObject("notifications").getInt("count");
    }

    public final User getUser() {
        return user;
    }

    public final String getToken() {
        return userToken;
    }

    public final String getTwitterId() {
        return twitterId;
    }

    public final String getFacebookLink() {
        return facebookLink;
    }

    public final int getNotificationCount() {
        return notificationCount;
    }
}
