/*
 * Checks the stored session with the server, sending a fixed client version. It reads back the
 * signed-in user, the linked social accounts and a notification count. Callers can receive the raw
 * ObjectResponse through the OnResponseListener variant of setListener. Afterwards they can call
 * authenticate, which signs out and restarts at SplashActivity when the server reports an expired
 * session.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;
import android.content.Intent;

import com.brilatec.brainscape.activities.SplashActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserCheckRequest extends CachingLoader {
    /**
     * Set by parsePayload; null until a reply parses.
     */
    private Avatar user;
    private String twitter;
    private String facebookLink;
    private int notificationCount;

    public UserCheckRequest(Context context) {
        super(context);
    }

    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);
    }

    /**
     * A failed request (no answer) is handed on as a response with error 1.
     */
    public void setListener(final ObjectResponse.OnResponseListener listener) {
        setListener(new Listener() {
            @Override
            public void onComplete() {
                // When payload is not an ObjectResponse, for example null, an empty ObjectResponse
                // is passed instead, so the listener never receives null.
                listener.onResponse(payload instanceof ObjectResponse ? (ObjectResponse) payload : new ObjectResponse("{}"));
            }
        });
    }

    /**
     * When the server answered that the session is not accepted: signs out and starts the app
     * again at its first screen, where the user signs in anew. No answer (a network failure) or
     * another error keeps the user signed in.
     */
    public void authenticate() {
        if (payload == null || payload.getErrorCode() != ObjectResponse.ERROR_SESSION_EXPIRED) {
            return;
        }
        ((BrilatecApplication) context.getApplicationContext()).logout();
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK drops the existing
        // back stack, so signed-in screens cannot be returned to.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void sendRequest() {
        GetUserActivitiesInterface service = BrilatecClient.createService(GetUserActivitiesInterface.class, context);
        service.userCheck(buildVersionJson(), callback);
    }

    /**
     * Sends only {"version":"1.2"}.
     */
    private static String buildVersionJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("version", "1.2");
        } catch (JSONException e) {
        }

        return json.toString();
    }


    /**
     * user and notifications are required and throw when missing. twitter falls back to an empty
     * string, and facebookLink stays null without an fb object but throws when fb lacks link.
     */
    @Override
    protected void parsePayload() throws JSONException {

        JSONObject jsonObject = payload.getObject();

        JSONObject userJSONObject = jsonObject.getJSONObject("user");


        user = JsonMapper.parseUser(userJSONObject);


        twitter = userJSONObject.optString("twitter");

        JSONObject fbObject = userJSONObject.optJSONObject("fb");

        if (fbObject != null) {
            facebookLink = fbObject.getString("link");
        }

        JSONObject notificationJSONObject = jsonObject.getJSONObject("notifications");

        notificationCount = notificationJSONObject.getInt("count");
    }

    public Avatar getUser() {
        return user;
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
