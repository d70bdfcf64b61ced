/*
 * Updates the logged-in user's profile. Constructors and setters fill the fields, and execute
 * sends them as a JSON "user" object, plus an image file part when a local image path is set.
 * parseResponse writes the returned names and image URLs onto the inherited loggedIn user and
 * saves it through UserSession. It can also ask for interest suggestions, which parseResponse
 * collects into suggestedInterests. parseResponse reads jsonResponse, so getResponseObject must
 * have wrapped the response first.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.UserSession;
import com.brilatec.brainscape.util.CommonUtils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class EditMyProfileService extends AbstractService {
    String displayName,userName,email,bio,image,title,company,password,phone,coverImage;
    ArrayList<String> tags,suggestedInterests;
    /**
     * When true, "recommendInterests": true is added beside the user object.
     */
    boolean getRecommendInterests=false;
    /**
     * A value of exactly zero in either coordinate counts as unset and drops the geo array.
     */
    double lat,lon;

    public EditMyProfileService(Context applicationContext, String displayName, String email,String userName) {
        super(applicationContext);
        this.displayName = displayName;
        this.userName = userName;
        this.email=email;
    }
    public EditMyProfileService(Context applicationContext, String displayName, String email, String userName, String title, String company) {
        super(applicationContext);
        this.displayName = displayName;
        this.userName = userName;
        this.email=email;
        this.title =title;
        this.company=company;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface updateProfilecall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if(CommonUtils.isNotNullOrBlank(image)){
            updateProfilecall.editProfile(loggedInUser, addParamsRestClient(),new TypedFile("image/jpg", new File(image)), callback);

        }else {
            updateProfilecall.editProfile(loggedInUser, addParamsRestClient(), callback);

        }

    }

    /**
     * Keys whose value is null, such as title, phone or company when the shorter constructor is
     * used, are left out because org.json's put removes the mapping for a null value. bio is sent
     * whenever it is non-null, even if empty, while password and coverImage must be non-blank to
     * be sent.
     */
    protected String addParamsRestClient() {
        JSONObject dataObject=new JSONObject();
        JSONObject userObject=new JSONObject();
        try {

            userObject.put("displayName",displayName);
            userObject.put("username",userName);
            userObject.put("email",email);
            if(bio!=null){
                userObject.put("bio",bio);
            }
            if(CommonUtils.isNotNullOrBlank(password)){
                userObject.put("password",password);
            }
            userObject.put("title", title);
            userObject.put("phone",phone);
            userObject.put("company",company);

            Log.i("company",String.valueOf(company));
            // Tags are joined with commas, so ["art","music"] becomes "art,music". A null list
            // sends "tags":"", while an empty non-null list sends no tags key at all.
            String tagstxt="";
            if(tags!=null){
                if(tags.size()>0){
                    for(int i=0;i<tags.size();i++){
                        if(i==tags.size()-1){
                            tagstxt+=tags.get(i);
                        }else{
                            tagstxt+=tags.get(i)+",";
                        }
                    }

                    userObject.put("tags",tagstxt);
                }
            }else{
                userObject.put("tags",tagstxt);
            }
            if(CommonUtils.isNotNullOrBlank(coverImage)){
                userObject.put("coverImage",coverImage);
            }
            // geo is written as [lat, lon] in that order, while setLocation takes longitude first.
            if(lat!=0 && lon!=0 ){
                JSONArray geo=new JSONArray();
                geo.put(lat);
                geo.put(lon);
                userObject.put("geo",geo);
            }
            dataObject.put("user",userObject);
            if(getRecommendInterests) {
                dataObject.put("recommendInterests",true);
            }
        } catch (JSONException e) {
        }
        return dataObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // avatar is required, since getString throws when it is absent, while avatarLarge and
        // coverImage fall back to an empty string.
        JSONObject dataObject=jsonResponse.getData();
        JSONObject userObject=dataObject.getJSONObject("user");
        String userName=userObject.getString("username");
        String displayName=userObject.getString("displayName");

        String userImage=userObject.getString("avatar");
        String userLargeImage=userObject.optString("avatarLarge");
        String coverImage=userObject.optString("coverImage");

        // suggestedInterests stays null when the array is absent or empty. Each element must be a
        // JSON string, or the cast throws ClassCastException.
        JSONArray interestsArray=dataObject.optJSONArray("recommendedInterests");

        if(interestsArray!=null){
            if(interestsArray.length()>0){
                suggestedInterests=new ArrayList<>();
                int i,len=interestsArray.length();
                String s;
                for(i=0;i<len;i++){
                     s=(String) interestsArray.get(i);
                    suggestedInterests.add(s);
                }
            }

        }
        // Only the two names and three image URLs are copied onto loggedIn before saving; email,
        // bio, tags and the other sent fields are not updated locally.
        loggedIn.setDisplayName(displayName);
        loggedIn.setUserName(userName);
        loggedIn.setImageUrl(userImage);
        loggedIn.setLargeImageUrl(userLargeImage);
        loggedIn.setCoverImageUrl(coverImage);
        UserSession.saveUser(loggedIn,context);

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

    public ArrayList<String> getSuggestedInterests() {
        return suggestedInterests;
    }

    /**
     * Parameters are longitude first, then latitude.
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
