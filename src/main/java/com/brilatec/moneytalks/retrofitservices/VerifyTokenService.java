/*
 * Exchanges an email address and an exchange token for a session, scoped to the event id stored in
 * UserSession. The body is {"email":..,"exchangeToken":..,"device":"android"}. The reply yields
 * the user, a session token, social handles and the unread notification count. parseResponse needs
 * the wrapper built by getResponseObject, and the getters return their initial values until it
 * succeeds.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.util.JSONParser;
import com.brilatec.moneytalks.util.UserSession;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTokenService extends AbstractService {

    private String email ;
    private String exchangeToken ;
    private User user;
    private String token;
    private String twitter;
    private String fbLink;
    private int notifications;
    public VerifyTokenService(Context applicationContext
            ,String email ,String exchangeToken) {
        super(applicationContext);
        this.email = email;
        this.exchangeToken = exchangeToken;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventsInterface verifyToken = ServiceGenerator.createService(GetEventsInterface.class,context);
        // The event id is read from the session when this call is made, so it must be stored
        // before execute.
        verifyToken.VerifyToken(UserSession.restoreEventID(context), addParamsRestClient(), callback);


    }

    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();

        try {

            data.put("email",email);
            data.put("exchangeToken",exchangeToken);
            data.put("device", "android");

        } catch (JSONException e) {  }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException  {
        JSONObject responseData = jsonResponse.getData();
        JSONObject userResult = responseData.getJSONObject("user");
        user = JSONParser.parseUser(userResult);
        // email is replaced with the server's value, so after parsing getEmail reflects the
        // account rather than the input.
        email = userResult.getString("email");
        twitter = userResult.optString("twitter");
        JSONObject fbObject = userResult.optJSONObject("fb");
        // A missing fb object leaves fbLink null, and a missing twitter entry gives an empty
        // string.
        if(fbObject!=null)
            fbLink = fbObject.getString("link");
        token = responseData.getString("token");
        // If token or notifications is missing, the exception comes after user, email and handles
        // are already set, leaving a partial result.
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
