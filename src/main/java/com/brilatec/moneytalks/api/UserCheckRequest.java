/*
 * Checks the signed-in user with the server and refreshes the account details, as LoginRequest
 * does but without credentials. execute sends only a version marker. parseResponse reads the user,
 * Twitter id, optional Facebook link and notification count that the getters return.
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
 * This class handles the 'userCheck' API request.
 */
public final class UserCheckRequest extends CacheableRequest {

    private User user;
    private String facebookLink;
    private int notificationCount;
    private String twitterId;

    public UserCheckRequest(Context context) {
        super(context);
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);
    }

    public final void execute() {
        GetUserActivitiesInterface rs = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
        rs.userCheck(buildVersionBody(), callback);
    }

    /**
     * Static because the body depends on no request state: it is always {"version":"1.0"}.
     */
    private static String buildVersionBody() {
        JSONObject out = new JSONObject();
        try {
            out.put("version", "1.0");
        } catch (JSONException e) {
        }
        return out.toString();
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONObject object = parser.getObject();
        JSONObject temp = object.getJSONObject("user");
        user = JsonParser.parseUser(temp);
        // optString yields an empty string rather than null when "twitter" is absent.
        twitterId = temp.optString("twitter");

        JSONObject fbObj = temp.optJSONObject("fb");
        // An "fb" object without "link" throws here, so the notification count is never read and
        // stays 0.
        if(fbObj != null) {
            facebookLink = fbObj.getString("link");
        }

        // "notifications" is required: if it is missing, the user and social fields are already
        // set but the count keeps its previous value.
        notificationCount = object.getJSONObject("notifications").getInt("count");
    }

    public final User getUser() {
        return user;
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
