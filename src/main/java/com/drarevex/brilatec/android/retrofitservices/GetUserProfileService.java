/*
 * Fetches one user's public profile by id and assembles a UserProfile from it. execute sends the
 * id to getUserProfile with the inherited callback, and getResponseObject wraps the reply.
 * parseResponse decodes data.user: the base User comes from JSONParser.parseUser, and email, bio,
 * the four counters under stats, the fb link, the optional twitter handle and the optional viewer
 * block are read separately. getUserProfile returns null until a parse has finished.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.data.UserProfile;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserProfileService extends AbstractService {

    private String userId;
    private UserProfile userProfile;

    public GetUserProfileService(Context applicationContext, String id) {
        super(applicationContext);
        userId = id;
    }


    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }

    public void execute() {
        GetUserActivitiesInterface notificationscall = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);
        notificationscall.getUserProfile(userId, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject userData = jsonResponse.getData();
        JSONObject userObject = userData.getJSONObject("user");
        User user = JSONParser.parseUser(userObject);
        // email, bio, the stats object with its four ints, and fb.link are all required. If any is
        // absent, JSONException is thrown before userProfile is assigned, so it keeps its earlier
        // value.
        String email = userObject.getString("email");

        String bio = userObject.getString("bio");

        JSONObject statsJson = userObject.getJSONObject("stats");
        int events = statsJson.getInt("events");
        int handshakes = statsJson.getInt("handshakes");
        int following = statsJson.getInt("following");
        int followers = statsJson.getInt("followers");

        JSONObject fb = userObject.getJSONObject("fb");
        String fbLink = fb.getString("link");

        // optString means a missing twitter field does not fail the parse, unlike the fields
        // above.
        String twitterHandle = userObject.optString("twitter");

        // viewer is optional. Only when it is present is the following flag copied onto the User,
        // and the following key inside it is then required.
        JSONObject viewer = userObject.optJSONObject("viewer");
        if (viewer != null) {
            boolean isFollowing = viewer.getBoolean("following");
            user.setFollowing(isFollowing);
        }


        // The User goes into the profile already carrying any following flag from viewer; the
        // remaining values are set one by one.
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

    public UserProfile getUserProfile() {
        return userProfile;
    }

}
