/*
 * Fetches a user's profile and builds a Ticket from it, combining the User parsed by JsonParser
 * with email, bio, stats counts and social links. loadUserProfile passes userId with the inherited
 * callback, and createParser wraps the body in an ObjectResponse. parseResponse reads the "user"
 * object and leaves userProfile null until a parse succeeds.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Ticket;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileRequest extends CacheableRequest {
    private String userId;
    private Ticket userProfile;

    public UserProfileRequest(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected final void createParser(String responseBody) {
        this.parser = new ObjectResponse(responseBody);
    }

    public final void loadUserProfile() {
        MainApiFactory
                .createService(GetUserActivitiesInterface.class, context)
                .getUserProfile(userId, callback);
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONObject object = parser.getObject();
        JSONObject userObject = object.getJSONObject("user");
        User user = JsonParser.parseUser(userObject);
        // email, bio, every stats count and fb.link are required, so one missing key throws before
        // userProfile is assigned and any earlier profile is kept; only twitter falls back to "".
        String email = userObject.getString("email");
        String bio = userObject.getString("bio");
        JSONObject statsObject = userObject.getJSONObject("stats");
        int events = statsObject.getInt("events");
        int handshakes = statsObject.getInt("handshakes");
        int following = statsObject.getInt("following");
        int followers = statsObject.getInt("followers");
        String facebook = userObject.getJSONObject("fb").getString("link");
        String twitter = userObject.optString("twitter");
        // The following flag is set only when a "viewer" object is present; otherwise the User
        // keeps whatever JsonParser.parseUser gave it.
        JSONObject viewerObject = userObject.optJSONObject("viewer");
        if (viewerObject != null) {
            boolean isFollowing = viewerObject.getBoolean("following");
            user.setFollowing(isFollowing);
        }
        // The Ticket wraps the User only after its following state is set, so the profile reflects
        // the viewer's relation.
        userProfile = new Ticket(user);
        userProfile.setEmail(email);
        userProfile.setBio(bio);
        userProfile.setEventsCount(events);
        userProfile.setFollowingCount(following);
        userProfile.setFollowersCount(followers);
        userProfile.setHandshakesCount(handshakes);
        userProfile.setFacebookLink(facebook);
        userProfile.setTwitter(twitter);
    }

    public final Ticket getUserProfile() {
        return userProfile;
    }
}
