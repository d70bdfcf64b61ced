/*
 * Fetches a user's profile by the id given to the constructor and builds a UserProfile from it. It
 * starts from the basic fields read by JSONParser.parseUser, then adds the email, bio, the four
 * counters under "stats", the Facebook link and an optional Twitter handle. getUserProfile returns
 * null until parseResponse has run.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.data.UserProfile;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileService extends AbstractService{
    private UserProfile userProfile;
    private String userId;

    public GetUserProfileService(Context applicationContext, String userId) {
        super(applicationContext);
        this.userId = userId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface notificationscall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        notificationscall.getUserProfile(userId, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();

        JSONObject userObject = responseData.getJSONObject("user");

        User user = JSONParser.parseUser(userObject);

        // "email", "bio", "stats" with all four counters, and "fb.link" are required; any missing
        // one throws JSONException and no profile is stored.
        String email = userObject.getString("email");
        String bio = userObject.getString("bio");
        JSONObject stats = userObject.getJSONObject("stats");
        int events = stats.getInt("events");
        int handshakes = stats.getInt("handshakes");
        int following = stats.getInt("following");
        int followers = stats.getInt("followers");
        JSONObject fb = userObject.getJSONObject("fb");
        String fbLink = fb.getString("link");
        // "twitter" is optional, and optString returns "" when it is missing.
        String twitterHandle = userObject.optString("twitter");

        JSONObject viewer;
        // "viewer" is optional; when it is absent, the user's following flag is left as parseUser
        // set it.
        if((viewer = userObject.optJSONObject("viewer")) != null) {
            boolean isFollowing = viewer.getBoolean("following");
            user.setFollowing(isFollowing);
        }

        userProfile = new UserProfile(user);
        userProfile.setEmail(email);
        userProfile.setBio(bio);
        userProfile.setNumEvents(events);
        userProfile.setNumFollowing(following);
        userProfile.setNumFollowers(followers);
        userProfile.setNumHandshakes(handshakes);
        userProfile.setFacebook(fbLink);
        userProfile.setTwitter(twitterHandle);


    }

    public UserProfile getUserProfile(){
        return userProfile;
    }
}
