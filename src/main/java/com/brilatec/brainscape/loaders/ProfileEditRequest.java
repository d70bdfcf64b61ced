/*
 * Saves edits to the current user's profile and stores the server's updated user data in session
 * preferences. Callers set the display name, title, company and an optional image path, then call
 * saveProfile. saveProfile sends only the non-blank text fields and adds the image as a JPEG part
 * when a path is set. The reply is wrapped as an object response. parsePayload copies the returned
 * names and avatar URLs onto the inherited currentUser, then saves it.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public final class ProfileEditRequest extends CachingLoader {

    String displayName;

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setCompany(String company) {
        this.company = company;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    String company;
    String title;
    String imagePath;

    public ProfileEditRequest(Context context) {
        super(context);
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ObjectResponse(payloadString);
    }

    public final void saveProfile() {
        GetUserActivitiesInterface getUserActivitiesInterface = BrilatecClient.createService(GetUserActivitiesInterface.class, context);
        if(CommonUtils.isNotNullOrBlank(imagePath)){
            getUserActivitiesInterface.editProfile(this.userId, buildProfileBody(), new TypedFile("image/jpg", new File(this.imagePath)), callback);
        }else{
            getUserActivitiesInterface.editProfile(this.userId, buildProfileBody() ,callback);
        }
    }

    /**
     * Blank fields are left out. Setting only a title of "CTO" gives {"user":{"title":"CTO"}}, and
     * with nothing set the body is {"user":{}}.
     */
    private String buildProfileBody() {
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        try {
            if(CommonUtils.isNotNullOrBlank(this.displayName)){
                user.put("displayName", displayName);
            }
            if(CommonUtils.isNotNullOrBlank(this.title)){
                user.put("title", title);
            }
            if(CommonUtils.isNotNullOrBlank(this.company)){
                user.put("company", company);
            }
            body.put("user", user);
        } catch (JSONException ignored) {
        }
        return body.toString();
    }

    @Override
    protected final void parsePayload() throws JSONException {
        // username, displayName and avatar are required and throw JSONException when missing.
        // avatarLarge falls back to an empty string through optString.
        JSONObject object = this.payload.getObject().getJSONObject("user");
        String title = object.getString("username");
        String name = object.getString("displayName");
        String thumbnail = object.getString("avatar");
        String avatar = object.optString("avatarLarge");

        // The fields land crosswise: username goes into title, the small avatar into url, and the
        // large avatar into thumbnail.
        currentUser.setName(name);
        currentUser.setTitle(title);
        currentUser.setUrl(thumbnail);
        currentUser.setThumbnail(avatar);
        // A failed read above throws before this line, so preferences are not touched on a bad
        // reply.
        SessionPrefs.saveUser(currentUser, context);
    }

    public final void setImagePath(String path) {
        this.imagePath = path;
    }
}
