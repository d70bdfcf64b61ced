/*
 * Updates the current user's profile and refreshes the locally stored user from the reply. The
 * constructor takes the identity fields that are always sent. Bio, tags and image path have
 * setters, while password, phone, cover image, location and recommendInterests are package fields
 * set directly. A non-blank image path sends the file as a JPEG part with the JSON body.
 * parsePayload copies name and image URLs onto currentUser, saves it through SessionPrefs and
 * keeps any recommended interests.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.SessionPrefs;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public final class EditProfileRequest extends CachingLoader {
    String displayName;
    String username;
    String password;
    String title;
    String company;
    String phone;
    String bio;
    ArrayList<String> tags;
    /**
     * geo is sent only when latitude and longitude are both non-zero, so the default 0 keeps it
     * out of the body.
     */
    double latitude;
    double longitude;
    String coverImage;
    String email;
    String imagePath;
    boolean recommendInterests=false;
    /**
     * Null unless the reply has a non-empty recommendedInterests array.
     */
    ArrayList<String> recommendedInterests;



    public EditProfileRequest(Context context, String displayName, String email, String username, String title, String company) {
        super(context);
        this.displayName = displayName;
        this.username = username;
        this.email = email;
        this.title = title;
        this.company = company;
    }

    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);

    }


    public void sendRequest() {

        GetUserActivitiesInterface service = BrilatecClient.createService(GetUserActivitiesInterface.class, context);
        if(CommonUtils.isNotNullOrBlank(imagePath))
        {
            service.editProfile(userId, buildBody(), new TypedFile("image/jpg", new File(imagePath)), callback);
        }else
        {
            service.editProfile(userId, buildBody(), callback);
        }

    }

    /**
     * JSONObject.put drops null values, so an unset title, phone or company is omitted. Password
     * and coverImage are sent only when non-blank, and bio whenever it is non-null, even if empty.
     */
    private String buildBody() {
        JSONObject root = new JSONObject();
        JSONObject user = new JSONObject();
        try {
            user.put("displayName", displayName);
            user.put("username", username);
            user.put("email", email);
            if(bio!=null)
            {
                user.put("bio", bio);

            }
            if(CommonUtils.isNotNullOrBlank(password))
            {
                user.put("password", password);

            }
            user.put("title", title);
            user.put("phone", phone);
            user.put("company", company);

            // Tags are joined with commas: for example, [a, b, c] gives "a,b,c". A null list sends
            // an empty string, but an empty list sends no tags key at all.
            if (tags != null) {

                if (tags.size() > 0) {

                    String tagsString = "";
                    for (int i = 0; i < tags.size(); i++) {

                        if (i == tags.size() - 1) {
                            tagsString += tags.get(i);
                        } else {
                            tagsString += tags.get(i) + ",";
                        }
                    }
                    user.put("tags", tagsString);
                }
            } else {
                user.put("tags","");

            }

            if(CommonUtils.isNotNullOrBlank(coverImage))
            {
                user.put("coverImage", coverImage);
            }
            if (latitude != 0 && longitude != 0) {

                JSONArray location = new JSONArray();

                location.put(latitude);
                location.put(longitude);

                user.put("geo", location);
            }

            root.put("user", user);
            // Placed at the root beside user, and only when true.
            if(recommendInterests)
            {
                root.put("recommendInterests",true);
            }
        } catch (JSONException ignored) {
        }
        return root.toString();
    }

    /**
     * username, displayName and avatar are required and throw when missing; avatarLarge and
     * coverImage fall back to empty strings via optString.
     */
    @Override
    protected void parsePayload() throws JSONException {
        JSONObject rootJson = payload.getObject();

        JSONObject userJson = rootJson.getJSONObject("user");


        String username = userJson.getString("username");
        String fullName = userJson.getString("displayName");
        String avatarUrl = userJson.getString("avatar");
        String fullSizeImage = userJson.optString("avatarLarge");
        String coverImage = userJson.optString("coverImage");

         JSONArray recommendedInterestsJSONArray= rootJson.optJSONArray("recommendedInterests");
        if(recommendedInterestsJSONArray!=null){
            if(recommendedInterestsJSONArray.length()>0){
                recommendedInterests = new ArrayList<>();
                int totalinterests = recommendedInterestsJSONArray.length();
                for(int i=0;i < totalinterests;i++){
                    // A non-string entry makes the cast throw, ending parsing before currentUser
                    // is updated or saved.
                    String s = (String) recommendedInterestsJSONArray.get(i);
                    recommendedInterests.add(s);
                }

            }
        }
        // username is stored through setTitle, the large avatar through setThumbnail and the cover
        // image through setLabel; the whole user is then persisted.
        currentUser.setName(fullName);
        currentUser.setTitle(username);
        currentUser.setUrl(avatarUrl);
        currentUser.setThumbnail(fullSizeImage);
        currentUser.setLabel(coverImage);

        SessionPrefs.saveUser(currentUser, context);

    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
