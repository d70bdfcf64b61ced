/*
 * Verifies an exchange token for an email address against the event id held in SessionPrefs,
 * reporting the device as android. parsePayload reads the user, a session token, social links and
 * the notification count from the reply, which the getters then return. Nothing is stored here.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.JsonMapper;
import com.brilatec.brainscape.util.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class VerifyTokenRequest extends CachingLoader {
    /**
     * Holds the address to send; parsePayload replaces it with the email the server returns.
     */
    private String email;
    private String exchangeToken;
    private String token;
    private String twitter;
    private String facebookLink;

    private Avatar user;
    private int notificationCount;

    public VerifyTokenRequest(Context context, String email, String exchangeToken) {
        super(context);
        this.email = email;
        this.exchangeToken = exchangeToken;
    }


    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);

    }

    public void sendRequest() {
        GetEventsInterface service = BrilatecClient.createService(GetEventsInterface.class, context);

        String eventId = SessionPrefs.getEventId(context);

        service.VerifyToken(eventId, buildVerifyBody(), callback);

    }

    private String buildVerifyBody() {

        JSONObject json = new JSONObject();

        try {
            json.put("email", email);
            json.put("exchangeToken", exchangeToken);
            // The device value is always the fixed string android.
            json.put("device", "android");
        } catch (JSONException ignored) {
        }

        return json.toString();
    }

    /**
     * user, user.email, token and notifications.count are required. When one is missing, fields
     * assigned before it keep their new values and later ones stay unset. twitter defaults to an
     * empty string, and facebookLink is set only when an fb object exists.
     */
    @Override
    protected void parsePayload() throws JSONException {
        JSONObject responseJson = payload.getObject();

        JSONObject userJson = responseJson.getJSONObject("user");

        user = JsonMapper.parseUser(userJson);

        this.email = userJson.getString("email");

        twitter = userJson.optString("twitter");
        JSONObject fbObject = userJson.optJSONObject("fb");

        if (fbObject != null) {
            facebookLink = fbObject.getString("link");
        }

        this.token = responseJson.getString("token");


        JSONObject notificationJSON = responseJson.getJSONObject("notifications");

        this.notificationCount = notificationJSON.getInt("count");
    }

    public Avatar getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public int getNotificationCount() {
        return notificationCount;
    }
}
