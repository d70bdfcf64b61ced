/*
 * Updates the logged-in user's profile, optionally uploading an avatar file, and copies the
 * returned name and image URLs back into the session user. The constructors take the core fields,
 * and the setters add the optional ones (bio, password, image, cover, tags, location, recommend
 * flag); they must be called before execute, since addParamsRestClient reads them when the request
 * is built. parseResponse also collects recommended interests when the server returns them.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class EditMyProfileService extends AbstractService {


    String displayName;
    String userName;
    String email;
    String password;
    String bio;
    /**
     * When true, the body carries recommendInterests, and the returned list is exposed through
     * getSuggestedInterests.
     */
    boolean getRecommendInterests;
    /**
     * Local avatar file path; a non-empty value makes execute send it as image/jpg.
     */
    String image;
    ArrayList<String> suggestedInterests;
    String title;
    String company;
    String phone;
    /**
     * Zero in either coordinate means no location is sent.
     */
    double lat;
    double lon;
    String coverImage;
    ArrayList<String> tags;

    /**
     * Only this constructor sets title, company and phone; the other leaves them null.
     */
    public EditMyProfileService(Context applicationContext, String displayName, String email, String userName,String title, String company,String phone) {
        super(applicationContext);
        this.displayName = displayName;
        this.userName = userName;
        this.email = email;
        getRecommendInterests = false;
        this.title = title;
        this.company =company;
        this.phone = phone;

    }
    public EditMyProfileService(Context applicationContext, String displayName, String email, String userName) {
        super(applicationContext);
        this.displayName = displayName;
        this.userName = userName;
        this.email = email;
        getRecommendInterests = false;


    }


    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }


    public void execute() {
        GetUserActivitiesInterface updateProfilecall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);


        if (UtilFunctions.stringIsNotEmpty(image)) {
            updateProfilecall.editProfile(loggedInUser, addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);

        } else
            updateProfilecall.editProfile(loggedInUser, addParamsRestClient(), callback);
    }

    /**
     * Sample body:
     * {"user":{"displayName":"Ann","username":"ann","email":"a@x","tags":""},"recommendInterests":true},
     * plus any optional keys that were set.
     */
    protected String addParamsRestClient() {
        JSONObject requestObject = new JSONObject();
        JSONObject userObject = new JSONObject();

        try {
            userObject.put("displayName", displayName);
            userObject.put("username", userName);
            userObject.put("email", email);
            // Bio is sent whenever it is non-null, including an empty string, while password is
            // sent only when non-empty.
            if (bio != null)
                userObject.put("bio", bio);
            if (UtilFunctions.stringIsNotEmpty(password))
                userObject.put("password", password);

                // org.json's put drops the key for a null value, so with the four-argument
                // constructor no title, phone or company key is sent.
                userObject.put("title", title);
                userObject.put("phone", phone);
                userObject.put("company", company);
                // Log rejects a null message
                if (company != null)
                    Log.i("company",company);
           // Tags are joined with commas, ["a","b","c"] giving "a,b,c"; a null list sends "", and
           // an empty non-null list sends no tags key at all.
           String tagstxt ="";
            if(tags!=null){
                if(tags.size()>0){
                    for(int i=0; i<tags.size();i++){
                        if(i==tags.size()-1)
                        tagstxt =tagstxt+tags.get(i);
                        else
                            tagstxt = tagstxt+tags.get(i)+",";
                    }
                userObject.put("tags",tagstxt);
                }
            }
            else
                userObject.put("tags",tagstxt);
                if(UtilFunctions.stringIsNotEmpty(coverImage))
                    userObject.put("coverImage", coverImage);
                // Sent as [lat, lon] only when both are non-zero, so a point exactly on the
                // equator or the prime meridian is omitted.
                if (lat != 0 && lon != 0) {


                    JSONArray geo = new JSONArray();
                    geo.put(lat);
                    geo.put(lon);
                    userObject.put("geo", geo);
                }


                requestObject.put("user", userObject);

                if (getRecommendInterests)
                    requestObject.put("recommendInterests", true);


                return requestObject.toString();

            } catch(JSONException e){

            }
            // Reached only after a swallowed JSONException; the body then lacks the user object if
            // the failure came before it was attached.
            return requestObject.toString();

        }

        @Override
    protected void parseResponse() throws JSONException, ParseException {

        // username, displayName and avatar are required (getString throws if one is missing),
        // while avatarLarge and coverImage default to an empty string.
        JSONObject responseData = jsonResponse.getData();
        JSONObject userObject = responseData.getJSONObject("user");


        String userName, displayName, userImage,userLargeImage,coverImage;
        userName = userObject.getString("username");
        displayName = userObject.getString("displayName");
        userImage = userObject.getString("avatar");
        userLargeImage = userObject.optString("avatarLarge");

            coverImage = userObject.optString("coverImage");


        JSONArray interestsArray = responseData.optJSONArray("recommendedInterests");

        if (interestsArray != null && interestsArray.length() > 0) {
            suggestedInterests = new ArrayList<>();
            int len = interestsArray.length();
            String s;
            for (int i = 0; i < len; i++) {

                // The cast assumes string entries; any other type throws ClassCastException before
                // loggedIn is touched.
                s = (String) interestsArray.get(i);
                suggestedInterests.add(s);

            }
        }
        // The session user is updated only after all parsing succeeds, then saved, so a failure
        // above leaves the stored user unchanged.
        loggedIn.setDisplayName(displayName);
        loggedIn.setUserName(userName);
        loggedIn.setImageUrl(userImage);
        loggedIn.setLargeImageUrl(userLargeImage);

            loggedIn.setCoverImageUrl(coverImage);

        UserSession.saveUser(loggedIn, context);


    }


    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setGetRecommendInterests(boolean getRecommendInterests) {
        this.getRecommendInterests = getRecommendInterests;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getDisplayName() {
        return displayName;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getBio() {
        return bio;
    }

    /**
     * Null unless the reply contained a non-empty recommendedInterests array.
     */
    public ArrayList<String> getSuggestedInterests() {
        return suggestedInterests;
    }

    /**
     * Takes longitude first, but the geo array sends latitude first.
     */
    public void setLocation(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
