/*
 * Logs a user in with a Facebook id and token. execute sends the body from addParamsRestClient to
 * the Facebook login endpoint along with the inherited callback. getResponseObject wraps the raw
 * reply as a JSONResponse, and parseResponse reads that wrapper into the fields the getters
 * expose. Until parseResponse has run, the getters return null, false or 0.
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

public class FbLoginService extends AbstractService {

	private  String fbId, fbToken;
	private User user;
    private boolean isNew;
    private String token, email, fbLink, twitter;
    private int notifications;

    public FbLoginService(Context applicationContext, String fbId, String fbToken) {
		super(applicationContext);
        this.fbId = fbId;
        this.fbToken = fbToken;
	}
	

	@Override
	protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

	public void execute() {
        GetUserActivitiesInterface logincall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        logincall.facebooklogin(addParamsRestClient(), callback);
	}

    /**
     * Produces {"user":{"fbId":…,"fbToken":…},"device":"android","version":…} as a string, with
     * both Facebook values inserted exactly as given.
     */
    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("fbId", fbId);
            userObject.put("fbToken", fbToken);
            data.put("user", userObject);
            data.put("device","android");
            data.put("version","3.2.1");
        } catch (JSONException e) {
        }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        JSONObject userResult = responseData.getJSONObject("user");
        user = JSONParser.parseUser(userResult);
        isNew = userResult.optBoolean("isNew");
        email = userResult.getString("email");
        twitter = userResult.optString("twitter");
        // fbLink is set only when an "fb" object is present, and then that object's "link" is
        // required. Otherwise fbLink keeps its earlier value, which is null on a fresh instance.
        JSONObject fbObject = userResult.optJSONObject("fb");
        if(fbObject!=null)
            fbLink = fbObject.getString("link");
        token = responseData.getString("token");
        notifications =  responseData.getJSONObject("notifications").getInt("count");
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
